/*
 * Checks the call-records screen against a backend that holds two calls between the same two
 * users, one made by each side and ended in different states. The test signs in as one party and
 * checks the name on the newest row. It then deletes one record by long press and the other with
 * the header button. Each delete must set only the signed-in side's flag, so the other party still
 * lists both records.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppStart;
import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.Call;
import standin.server.User;

public class CallRecordsActivityTest extends AppTestCase {

    /**
     * Creates the call through CallActivityTest.createCall, then sets its state while holding the
     * backend store's lock, so the write does not race handlers that read the store.
     */
    private static Call callWithState(User caller, User host, int state) {
        Call c = CallActivityTest.createCall(caller, host);
        synchronized (backend().store) {
            c.state = state;
        }
        return c;
    }

    private static ListView list(CallRecordsActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.b_listview)).getRefreshableView();
    }

    private static BaseAdapter rows(CallRecordsActivity screen) {
        // The pull-to-refresh list wraps the adapter with its header views, so the row count is
        // read from the wrapped adapter and leaves out the header.
        return (BaseAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    private static CallRecordsActivity open(int rows) {
        CallRecordsActivity screen = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
        // Blocks until exactly the given number of rows has loaded, so an open with the wrong
        // expected count never finishes waiting.
        waitUntil(() -> rows(screen).getCount() == rows);
        return screen;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void recordsShowBothSidesAndEachSideDeletesOnlyItsOwn() {
        User alice = CallActivityTest.host(10);
        User bob = CallActivityTest.host(10);
        bob.nickname = "bob";
        Call out = callWithState(alice, bob, Call.FINISHED);
        Call in = callWithState(bob, alice, Call.REFUSED);

        signIn(alice);
        CallRecordsActivity screen = open(2);
        // Row 0 of the adapter is the newest record, and its name cell shows the other party's
        // nickname, which is bob in both of these calls.
        TextView newest = rows(screen).getView(0, null, list(screen)).findViewById(R.id.call_user_name);
        assertEquals("bob", newest.getText().toString());

        // a long press on the first row deletes the call bob made, on alice's side only
        assertTrue(AppStart.press(list(screen).getChildAt(1)));
        confirm();
        waitUntil(() -> rows(screen).getCount() == 1);
        assertTrue(ShadowToast.showedToast("已删除！"));
        // The record removed was received by alice, so only its receiving-side flag is set and the
        // caller's side keeps it.
        assertTrue(CallActivityTest.locked(() -> in.deletedByTo && !in.deletedByFrom));

        // The header's right button clears what is left, here alice's outgoing call, so only that
        // call's caller-side flag is checked.
        click(screen, R.id.base_right_lay);
        confirm();
        waitUntil(() -> rows(screen).getCount() == 0);
        assertTrue(CallActivityTest.locked(() -> out.deletedByFrom));

        signIn(bob);
        // Bob deleted nothing, so his list must still hold both records for open to return.
        open(2);
    }
}
