package cn.drabefen.beautychat.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.HomeViews;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MainActivity;
import standin.server.User;

public class NearFragmentTest extends AppTestCase {
    private static final long HOUR = 60L * 60 * 1000;

    /** A user who signed up {@code order}-th of the test's users and was last active {@code activeHours} on. */
    private static User user(String name, int order, int activeHours, boolean anchor) {
        User u = newUser(name, "f");
        u.registerTime += order;
        u.lastLoginTime = u.registerTime + activeHours * HOUR;
        u.reviewState = anchor ? 0 : 1;
        return u;
    }

    private static List<String> topNames(MainActivity main, List<String> expected) {
        View root = main.getWindow().getDecorView();
        waitUntil(() -> HomeViews.shown(root, R.id.tvName).size() >= expected.size()
                && HomeViews.shown(root, R.id.tvName).subList(0, expected.size()).equals(expected));
        return HomeViews.shown(root, R.id.tvName);
    }

    /**
     * Picks a choice once the shown list's refresh indicator has ended: the anchor list drops a
     * filter that comes within 600 ms (wall clock) of its last load's start, and ends it no sooner.
     */
    private static void filter(MainActivity main, int choice) {
        BGARefreshLayout list = find(main, R.id.refreshLayout);
        waitUntil(() -> list.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        long ended = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > ended);
        main.findViewById(R.id.imgFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
    }

    @Test
    public void newcomerTabsListViewersOrAnchorsInTheOrderTheFilterAsks() {
        User early = user("早来", 1, 30, false);
        User middle = user("中来", 2, 20, false);
        User late = user("晚来", 3, 10, false);
        User oldAnchor = user("老主播", 4, 40, true);
        User newAnchor = user("新主播", 5, 5, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(newUser("看客", "m"))).setup().get();

        main.findViewById(R.id.tvFollow).performClick(); // other users, the latest active first
        List<String> viewers = topNames(main, Arrays.asList(early.nickname, middle.nickname, late.nickname));
        assertEquals(-1, viewers.indexOf(oldAnchor.nickname));
        filter(main, R.id.tvPopularity); // "最新": the latest sign-up first
        topNames(main, Arrays.asList(late.nickname, middle.nickname, early.nickname));

        main.findViewById(R.id.tvAnchor).performClick(); // reviewed anchors, the latest sign-up first
        List<String> anchors = topNames(main, Arrays.asList(newAnchor.nickname, oldAnchor.nickname));
        assertEquals(-1, anchors.indexOf(late.nickname));
        filter(main, R.id.tvActive); // "活跃": the latest active first
        topNames(main, Arrays.asList(oldAnchor.nickname, newAnchor.nickname));
    }
}
