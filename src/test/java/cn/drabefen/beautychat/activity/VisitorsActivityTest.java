/*
 * Checks that opening another user's page records a visit, and that the visited user's visitors
 * screen lists each visitor once, latest first, and opens the tapped visitor's page. The visit
 * helper signs in as the visitor and builds the user-data page for the target's id. The test then
 * signs in as the visited user to read her list.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import com.refresh.library.PullToRefreshListView;
import standin.server.User;

public class VisitorsActivityTest extends AppTestCase {

    /** Opens the user's page as the lists do, which records the visit. */
    private static void visit(User visitor, User u) {
        signIn(visitor);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("id", u.id);
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        // The helper returns only once this view is found, so the next visit or sign-in starts
        // after the page has been set up.
        waitUntil(() -> page.findViewById(R.id.userdata_city_tv) != null);
    }

    @Test
    public void visitsShowInTheVisitedUsersVisitorsLastFirst() {
        User her = newUser("her", "f");
        User a = newUser("a", "m");
        User b = newUser("b", "m");
        // The visits go a, then b, then a again, so a's visit is the latest. Her visit to a goes
        // to a's list, not to hers. The expected rows are therefore a then b, each shown once.
        visit(a, her);
        visit(b, her);
        visit(a, her);
        visit(her, a);

        signIn(her);
        VisitorsActivity screen = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.d_listview)).getRefreshableView();
        waitUntil(() -> Screens.rows(list, R.id.tvName, R.id.tvVisitTime).equals(List.of("a 刚刚", "b 刚刚")));

        // With a at position 1 and b at position 2, position 0 is the list's leading row. Clicking
        // position 2 must start b's page with b's id as the "id" extra.
        list.performItemClick(null, 2, 0);
        assertEquals(b.id, shadowOf(screen).getNextStartedActivity().getLongExtra("id", 0));
    }
}
