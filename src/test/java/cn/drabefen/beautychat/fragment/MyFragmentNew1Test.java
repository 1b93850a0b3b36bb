/*
 * Tests the 我的 tab of the home screen. It covers the user's number, age, level and top three gift
 * givers; the order switch and its permission requests; and the live-management entries, which
 * differ for reviewed anchors and other users. openMyPage signs in, waits for the user's data,
 * opens the tab and denies any permission request the home screen made, so each test starts with
 * nothing pending. answerPermissions delivers a result the way the system dialog does. Other tests
 * can reuse openMyPage.
 */
package cn.drabefen.beautychat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.LiveTaskRecordActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.PlaybackManagementActivity;
import cn.drabefen.beautychat.activity.PublishedWishActivity;
import cn.drabefen.beautychat.config.Constants;
import standin.server.User;
import standin.server.Wish;

public class MyFragmentNew1Test extends AppTestCase {

    /** Signs the user in, waits on the home screen for my data, then opens the "我的" tab. */
    public static ActivityController<MainActivity> openMyPage(User me) {
        // signIn's result is the intent the home screen is built with.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn(me)).setup();
        MainActivity main = controller.get();
        // The stored user data must be present and carry this user's id before the tab is opened.
        waitUntil(() -> Constants.getUserData(main) != null && Constants.getUserData(main).getId() == me.id);
        click(main, R.id.myself_btn);
        waitUntil(() -> text(main, R.id.tvName).equals(me.nickname));
        // Drains every pending start-for-result. Each permission request among them is answered as
        // denied, and the rest are dropped by the clear below.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                answerPermissions(main, r, false); // the home screen's: no other may be asked till it is answered
            }
        }
        // Plain started activities are cleared too, so a test's next getNextStartedActivity sees
        // only what its own clicks start.
        shadowOf(main).clearNextStartedActivities();
        return controller;
    }

    /** Answers a permission request as the system's dialog does when its user allows (or denies) all that it asks. */
    static void answerPermissions(Activity activity, ShadowActivity.IntentForResult asked, boolean allow) {
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all zeros, which equals PERMISSION_GRANTED. So allowing leaves it
        // unchanged and only grants the names in the shadow application, while denying fills every
        // entry with PERMISSION_DENIED.
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result carries the same names, in the same order, with one result per name.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static boolean shows(SimpleDraweeView v, User guard) {
        // A guard counts as shown when the view is visible and its image controller's text
        // contains the guard's avatar URL.
        return v.getVisibility() == View.VISIBLE && v.getController().toString().contains(guard.avatar);
    }

    @Test
    public void myPageShowsMyDataLevelAndTopGuards() {
        User me = newUser("小美", "f");
        // With this birthday, the age shown must be the current year minus 2000, as asserted
        // below.
        me.birthday = "2000-03-01";
        me.score = 800;
        me.reviewState = 0;
        // Four givers get distinct avatar URLs so each guard head can be matched to exactly one of
        // them.
        User[] givers = new User[4];
        for (int i = 0; i < givers.length; i++) {
            givers[i] = newUser("g" + i, "m");
            givers[i].avatar = "http://127.0.0.1/files/guard" + i + ".png";
        }
        // g0 gives twice, 10 and 25, so its gifts must be summed to 35 to rank second behind g1's
        // 50.
        synchronized (backend().store) {
            backend().wallets.change(me.id, 10, "gift", givers[0].id);
            backend().wallets.change(me.id, 50, "gift", givers[1].id);
            backend().wallets.change(me.id, 30, "gift", givers[2].id);
            backend().wallets.change(me.id, 25, "gift", givers[0].id);
            backend().wallets.change(me.id, 99, "call", givers[3].id);
        }
        MainActivity main = openMyPage(me).get();
        assertEquals("美号:" + me.no, text(main, R.id.my_yo_num_tv));
        assertEquals(String.valueOf(java.time.LocalDate.now().getYear() - 2000), text(main, R.id.tvAge));
        // With a score of 800, the level shown must be Lv.2.
        assertEquals("Lv.2", text(main, R.id.tvLevel));
        SimpleDraweeView first = find(main, R.id.defendHead1);
        // The guard heads fill in after the page itself, so the first is awaited before all three
        // are checked.
        waitUntil(() -> first.getVisibility() == View.VISIBLE);
        // 50 from g1, 35 from g0, 30 from g2; g3's call is no gift
        assertTrue(shows(first, givers[1]));
        assertTrue(shows(find(main, R.id.defendHead2), givers[0]));
        assertTrue(shows(find(main, R.id.defendHead3), givers[2]));
    }

    @Test
    public void theOrderSwitchTurnsAcceptingCallsOffAndOn() {
        User me = newUser("接单", "f");
        me.reviewState = 0;
        me.acceptOrder = true;
        // Only these two are granted up front; the camera and microphone are not granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MainActivity main = openMyPage(me).get();
        // The cost manager entry is visible for this reviewed anchor.
        assertEquals(View.VISIBLE, find(main, R.id.costManager).getVisibility());
        // Without the camera and microphone the app stops accepting at start, and the switch says so.
        waitUntil(() -> !me.acceptOrder && text(main, R.id.tb_state).equals("勿扰中"));
        click(main, R.id.tb_state); // turning on asks for them first
        // The switch's click starts a permission request. Allowing it grants the asked names, and
        // accepting then turns on.
        answerPermissions(main, shadowOf(main).getNextStartedActivityForResult(), true);
        waitUntil(() -> text(main, R.id.tb_state).equals("接单中"));
        assertTrue(me.acceptOrder);
        // A second tap turns accepting off with no permission request, so only the state is
        // awaited.
        click(main, R.id.tb_state);
        waitUntil(() -> !me.acceptOrder);
        assertEquals("勿扰中", text(main, R.id.tb_state));
        click(main, R.id.rlBackManager);
        assertEquals(PlaybackManagementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveManagementOpensMyWishAndOthersSeeTaskRecords() {
        User anchor = newUser("直播", "f");
        anchor.reviewState = 0;
        MainActivity main = openMyPage(anchor).get();
        // Outstanding answers are awaited so the entries' visibility reflects this user's state
        // before it is read.
        awaitAnswers();
        // For a reviewed anchor the follow-list entry is hidden while live management is offered.
        assertEquals(View.GONE, find(main, R.id.rlFollowList).getVisibility());
        click(main, R.id.rlBroadManager);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishedWishActivity.class.getName(), opened.getComponent().getClassName());
        // The wish page must receive the anchor's wish id as a string extra.
        assertEquals(String.valueOf(Wish.of(backend().store, anchor).id), opened.getStringExtra("wishID"));

        // A second home screen, signed in as a new viewer, shows the reverse: no live management,
        // and the follow-list entry opens the task records.
        MainActivity other = openMyPage(newUser("观众", "m")).get();
        assertEquals(View.GONE, find(other, R.id.rlBroadManager).getVisibility());
        click(other, R.id.rlFollowList);
        assertEquals(LiveTaskRecordActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
