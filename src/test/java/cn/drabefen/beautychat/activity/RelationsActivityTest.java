/*
 * Checks that the follows and fans tabs list the backend's relations newest first, and that
 * unfollowing from a user page removes that user from the list. `open` starts the screen on a tab
 * chosen by an extra. `list` finds the tab's ListView among the fragments, and `names` reads the
 * names on its user rows. The unfollow test hands the user page's result back to the list screen,
 * which is how the list learns of the change.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.RelationsFragment;
import com.refresh.library.PullToRefreshListView;
import standin.server.User;

public class RelationsActivityTest extends AppTestCase {

    private static RelationsActivity open(int index) {
        // The "index" extra picks the starting tab. Extra 1 opens the fans tab, whose fragment
        // index is 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationsActivity.class).putExtra("index", index);
        return Robolectric.buildActivity(RelationsActivity.class, intent).setup().get();
    }

    /** The list of the tab's fragment (0 follows, 3 fans). */
    private static ListView list(RelationsActivity screen, int index) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not built yet are skipped. Every fragment is cast to
            // RelationsFragment.
            if (((RelationsFragment) f).index == index && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.ptr_list)).getRefreshableView();
            }
        }
        return null;
    }

    /** The names the list's user rows show, top down. */
    private static List<String> names(ListView list) {
        // A missing list gives an empty list of names, so a poll through waitUntil keeps trying
        // instead of failing.
        return list == null ? new ArrayList<>() : Screens.rows(list, R.id.np_name);
    }

    @Test
    public void followsAndFansShowTheStoresUsersNewestFirst() {
        User me = newUser("me", "m");
        User a = newUser("a", "f");
        User b = newUser("b", "f");
        User c = newUser("c", "m");
        User d = newUser("d", "m");
        // me follows a and then b, and c and then d follow me. c following a involves neither of
        // me's lists, so it must not appear in them.
        backend().relations.follow(me.id, a.id);
        backend().relations.follow(me.id, b.id);
        backend().relations.follow(c.id, me.id);
        backend().relations.follow(d.id, me.id);
        backend().relations.follow(c.id, a.id);
        signIn(me);

        RelationsActivity screen = open(0);
        // b was followed after a, so b is listed first.
        waitUntil(() -> names(list(screen, 0)).equals(List.of("b", "a")));
        click(screen, R.id.fans_btn);
        waitUntil(() -> names(list(screen, 3)).equals(List.of("d", "c")));

        RelationsActivity fans = open(1);
        waitUntil(() -> names(list(fans, 3)).equals(List.of("d", "c")));
    }

    @Test
    public void aUserOpenedFromTheFollowsAndUnfollowedLeavesTheList() {
        User me = newUser("me", "m");
        User a = newUser("a", "f");
        User b = newUser("b", "f");
        backend().relations.follow(me.id, a.id);
        backend().relations.follow(me.id, b.id);
        signIn(me);
        RelationsActivity screen = open(0);
        ListView follows = list(screen, 0);
        waitUntil(() -> names(follows).equals(List.of("b", "a")));

        // the head row opens the customer-service chat, which has no gift button
        follows.performItemClick(null, 1, 0);
        // The customer-service chat is built from the Intent the head row started.
        ChatActivity service = Robolectric.buildActivity(ChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertFalse(service.findViewById(R.id.base_right_img).isShown());

        // rows start after the pull indicator and the list's head row
        follows.performItemClick(null, 2, 0);
        // The row for b starts the user page for a result, so the list can react when the page
        // closes.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(b.id, opened.getLongExtra("id", 0));
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, opened).setup().get();
        // The follow button starts out selected because me follows b.
        waitUntil(() -> page.findViewById(R.id.other_focus).isSelected());
        click(page, R.id.other_focus);
        waitUntil(() -> !page.findViewById(R.id.other_focus).isSelected());
        // The back key closes the page and sets the result the list screen reads.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(backend().relations.follows(me.id, b.id));

        // Passes the page's result back to the list screen, which then drops b.
        shadowOf(screen).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitUntil(() -> names(follows).equals(List.of("a")));
    }
}
