/*
 * Tests the blacklist screen, reached from the settings screen. Three blocks are stored, one of
 * them made by another user. The test checks that the list shows only the signed-in user's blocked
 * users, newest first, and that unblocking one removes it both from the list and from the backend.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import com.refresh.library.PullToRefreshListView;
import io.rong.imlib.RongIMClient;
import standin.server.User;

public class ManageBlackListActivityTest extends AppTestCase {

    @Test
    public void theBlacklistFromTheSettingsListsAndUnblocks() {
        User me = newUser("me", "m");
        User a = newUser("a", "f");
        User b = newUser("b", "f");
        User other = newUser("other", "m");
        backend().relations.block(me.id, a.id);
        backend().relations.block(me.id, b.id);
        // A block made by another user, which must not appear in this user's list.
        backend().relations.block(other.id, a.id);
        signIn(me);
        // Connects the IM client as this user before the settings screen opens.
        RongIMClient.connect(String.valueOf(me.id), null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.set_manage_blacklist);
        // The intent the settings item started is reused to build the blacklist screen.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ManageBlackListActivity screen = Robolectric.buildActivity(ManageBlackListActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.b_listview)).getRefreshableView();
        // The expected order is b then a: the later block comes first.
        waitUntil(() -> Screens.rows(list, R.id.tvName).equals(List.of("b", "a")));

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Deleting row 0, which is "b", asks for confirmation; tapping the dialog's confirm button
        // sends the unblock.
        adapter.getWrappedAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitUntil(() -> "已取消拉黑".equals(ShadowToast.getTextOfLatestToast()));
        // Only "a" is left both on screen and in the backend, so the other block is kept.
        assertEquals(List.of("a"), Screens.rows(list, R.id.tvName));
        assertFalse(backend().relations.blocks(me.id, b.id));
        assertTrue(backend().relations.blocks(me.id, a.id));
    }
}
