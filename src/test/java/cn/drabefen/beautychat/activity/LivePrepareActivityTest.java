/*
 * Checks the screen that prepares a live broadcast for a wish. open grants camera and audio
 * permissions and passes the wish id "7". A host with reviewState 0 picks the second of three
 * types and goes live. The started LiveActivity intent carries that type and status 1, the backend
 * keeps a room under the host's id with the wish id, and CurLiveInfo holds the host id. A user who
 * has not passed review gets a toast instead, with no room stored and no screen started.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import standin.server.LiveHandlers;
import standin.server.User;

public class LivePrepareActivityTest extends AppTestCase {

    /** The screen as the wish's manage page opens it. */
    private static LivePrepareActivity open() {
        // The permissions are granted before the activity is built, so they are already held when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePrepareActivity.class).putExtra("wishID", "7");
        return Robolectric.buildActivity(LivePrepareActivity.class, intent).setup().get();
    }

    @Test
    public void aPreparedLiveGetsTheHostsRoomWithTheTypePicked() {
        User host = newUser("host", "f");
        host.reviewState = 0;
        signIn(host);
        LivePrepareActivity screen = open();

        click(screen, R.id.choose_live_style_lay);
        // The type popup is a private field that exists only after the click, so it is read by
        // reflection once it is not null.
        waitUntil(() -> ReflectionHelpers.getField(screen, "typeSelectPop") != null);
        PopupWindow types = ReflectionHelpers.getField(screen, "typeSelectPop");
        assertTrue(types.isShowing());
        ListView list = types.getContentView().findViewById(R.id.menulist);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the type shown in the label below, and no row view is passed with the
        // click.
        list.performItemClick(null, 1, 1);
        assertEquals("唱歌", text(screen, R.id.live_type_tv));

        click(screen, R.id.live_btn);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("唱歌", room.getStringExtra("liveStyleType"));
        // A host going live starts the room with status 1.
        assertEquals(1, room.getIntExtra("id_status", 0));
        LiveHandlers.LiveRoom kept = backend().store.<LiveHandlers.LiveRoom>table("liveRooms").get(host.id);
        assertEquals("7", kept.wishId);
        assertEquals(String.valueOf(host.id), CurLiveInfo.getHostID());
    }

    @Test
    public void aUserWhoseAuthenticationHasNotPassedMayNotGoLive() {
        User user = newUser("user", "m");
        signIn(user);
        LivePrepareActivity screen = open();
        click(screen, R.id.live_btn);
        waitUntil(() -> ShadowToast.showedToast("您当前无法使用直播功能"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // No room is stored for the refused user.
        assertTrue(backend().store.table("liveRooms").get(user.id) == null);
    }
}
