/*
 * Tests the screen that manages a host's live recordings, with records written straight into the
 * backend's "liveRecords" table. The test lists the signed-in host's two recordings, plays the
 * newer one, deletes it, and reopens the screen to check that only the older one remains.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.LiveHandlers;
import standin.server.User;

public class PlaybackManagementActivityTest extends AppTestCase {

    /** A past live of the host whose recording was added. */
    private static LiveHandlers.LiveRecord recorded(User host, String type) {
        LiveHandlers.LiveRecord r = new LiveHandlers.LiveRecord();
        r.userId = host.id;
        r.liveType = type;
        // The live started an hour ago and lasted ten minutes; its video address is a backend file
        // named after the host and the live type.
        r.startTime = System.currentTimeMillis() - 3_600_000;
        r.endTime = r.startTime + 600_000;
        r.videoSrc = backend().fileUrl("meiliao_" + host.id + "_" + type);
        // The insert holds the store's lock so it does not interleave with the backend's own use
        // of the table.
        synchronized (backend().store) {
            r.id = backend().store.<LiveHandlers.LiveRecord>table("liveRecords").add(r);
        }
        return r;
    }

    private static ListView list(PlaybackManagementActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pullListView)).getRefreshableView();
    }

    private static BaseAdapter rows(PlaybackManagementActivity screen) {
        // Unwraps the pull-to-refresh list's header adapter to reach the app's own rows.
        return (BaseAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    private static PlaybackManagementActivity open(int rows) {
        PlaybackManagementActivity screen = Robolectric.buildActivity(PlaybackManagementActivity.class).setup().get();
        // Builds the screen and waits until its list holds exactly the given number of rows.
        waitUntil(() -> rows(screen).getCount() == rows);
        return screen;
    }

    @Test
    public void playbacksAreListedPlayedAndDeleted() {
        User host = newUser("host", "f");
        LiveHandlers.LiveRecord older = recorded(host, "聊天");
        LiveHandlers.LiveRecord newer = recorded(host, "唱歌");
        // Another host's recording, which must not be listed.
        recorded(newUser("other", "f"), "跳舞");
        signIn(host);
        PlaybackManagementActivity screen = open(2);

        // The list's position 1 is the first data row, after the header. It holds the newer
        // recording, so clicking it starts the player with that video's address.
        list(screen).performItemClick(null, 1, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.videoSrc, play.getStringExtra("video_url"));

        // Deleting row 0 removes the newer recording and marks it deleted in the backend, leaving
        // the "#聊天" row.
        rows(screen).getView(0, null, list(screen)).findViewById(R.id.imgDelete).performClick();
        waitUntil(() -> rows(screen).getCount() == 1);
        assertTrue(CallActivityTest.locked(() -> newer.deleted));
        assertEquals("#聊天", ((android.widget.TextView) rows(screen).getView(0, null, list(screen))
                .findViewById(R.id.liveType)).getText().toString());
        // Reopening lists one row, so the deletion was kept by the server and the older record was
        // not touched.
        open(1);
        assertTrue(CallActivityTest.locked(() -> !older.deleted));
    }
}
