package cn.drabefen.beautychat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.PlaybackManagementActivity;
import cn.drabefen.beautychat.config.Constants;
import standin.server.User;

public class MyFragmentNew1Test extends AppTestCase {

    /** Signs the user in, waits on the home screen for my data, then opens the "我的" tab. */
    public static ActivityController<MainActivity> openMyPage(User me) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn(me)).setup();
        MainActivity main = controller.get();
        waitUntil(() -> Constants.getUserData(main) != null && Constants.getUserData(main).getId() == me.id);
        click(main, R.id.myself_btn);
        waitUntil(() -> text(main, R.id.tvName).equals(me.nickname));
        shadowOf(main).clearNextStartedActivities(); // the home screen's permission request
        return controller;
    }

    private static boolean shows(SimpleDraweeView v, User guard) {
        return v.getVisibility() == View.VISIBLE && v.getController().toString().contains(guard.avatar);
    }

    @Test
    public void myPageShowsMyDataLevelAndTopGuards() {
        User me = newUser("小美", "f");
        me.birthday = "2000-03-01";
        me.score = 800;
        me.reviewState = 0;
        User[] givers = new User[4];
        for (int i = 0; i < givers.length; i++) {
            givers[i] = newUser("g" + i, "m");
            givers[i].avatar = "http://127.0.0.1/files/guard" + i + ".png";
        }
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
        assertEquals("Lv.2", text(main, R.id.tvLevel));
        SimpleDraweeView first = find(main, R.id.defendHead1);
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MainActivity main = openMyPage(me).get();
        assertEquals(View.VISIBLE, find(main, R.id.costManager).getVisibility());
        assertFalse(((android.widget.ToggleButton) find(main, R.id.tb_state)).isChecked());
        assertEquals("接单中", text(main, R.id.tb_state));
        click(main, R.id.tb_state);
        waitUntil(() -> !me.acceptOrder);
        assertEquals("勿扰中", text(main, R.id.tb_state));
        click(main, R.id.tb_state);
        waitUntil(() -> me.acceptOrder);
        assertEquals("接单中", text(main, R.id.tb_state));
        click(main, R.id.rlBackManager);
        assertEquals(PlaybackManagementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
