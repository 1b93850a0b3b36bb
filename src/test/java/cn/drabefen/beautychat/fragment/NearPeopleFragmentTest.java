/*
 * Checks that NearPeopleFragment, hosted in a bare FragmentActivity, lists the other users nearest
 * first. Distances are measured from the fix that LocationClient reads from two system properties.
 * The test waits for the fragment's first answer, then pulls the list to refresh and waits for the
 * first three names to come out in distance order. The properties are cleared in finally, so later
 * tests in the same JVM do not get this fix.
 */
package cn.drabefen.beautychat.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.location.LocationClient;
import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.HomeViews;
import cn.drabefen.beautychat.R;
import standin.server.User;

/** Nothing in the app adds this fragment yet: the test hosts it in a plain activity. */
public class NearPeopleFragmentTest extends AppTestCase {

    private static User at(String name, double latitude) {
        User u = newUser(name, "f");
        u.latitude = latitude;
        u.longitude = -70.0;
        return u;
    }

    @Test
    public void aRefreshListsTheOtherUsersNearestToTheLocationFirst() {
        // With the fix at -33.0 and every user on longitude -70.0, near is 0.001 degrees away,
        // middle 0.05 and far 0.5. They are created far first, so the expected order near, middle,
        // far does not follow creation order.
        User far = at("远", -32.5);
        User near = at("近", -33.001);
        User middle = at("中", -33.05);
        signIn(newUser("寻人", "m"));
        System.setProperty(LocationClient.PROPERTY_LATITUDE, "-33.0");
        System.setProperty(LocationClient.PROPERTY_LONGITUDE, "-70.0");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearPeopleFragment()).commitNow();
            View root = host.getWindow().getDecorView();
            // the pull comes after the first answer: a later first answer would replace the refresh's
            waitUntil(() -> !HomeViews.shown(root, R.id.np_name).isEmpty());
            ((PullToRefreshListView) host.findViewById(R.id.np_listview)).setRefreshing();
            // The size check comes first because subList(0, 3) throws while fewer than three names
            // are shown.
            waitUntil(() -> HomeViews.shown(root, R.id.np_name).size() >= 3
                    && HomeViews.shown(root, R.id.np_name).subList(0, 3).equals(Arrays.asList(near.nickname, middle.nickname, far.nickname)));
        } finally {
            System.clearProperty(LocationClient.PROPERTY_LATITUDE);
            System.clearProperty(LocationClient.PROPERTY_LONGITUDE);
        }
    }
}
