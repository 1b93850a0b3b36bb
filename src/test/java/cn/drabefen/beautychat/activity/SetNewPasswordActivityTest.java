/*
 * Checks the change-password screen opened from settings. Entries that differ are refused with a
 * toast. Entries that match replace the stored password hash and store the account's new password
 * state on the device. `type` fills both fields and presses the button.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.util.PreferencesUtils;
import standin.server.User;

public class SetNewPasswordActivityTest extends AppTestCase {

    private static void type(SetNewPasswordActivity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.new_pwd_et1)).setText(first);
        ((EditText) screen.findViewById(R.id.new_pwd_et2)).setText(second);
        click(screen, R.id.new_pwd_modify_btn);
    }

    @Test
    public void aNewPasswordTypedTwiceReplacesTheOldAndKeepsThisDeviceSignedIn() {
        User user = newUser("改密", "f");
        signIn(user);
        // The state is read before the change so the test can show that it moves afterwards.
        String oldState = user.passwordState;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.set_password);
        SetNewPasswordActivity screen = next(setting, SetNewPasswordActivity.class);
        // "new789" and "new780" differ, so the screen must refuse them before any change is made.
        type(screen, "new789", "new780");
        assertEquals("两次输入不一致请重新输入", ShadowToast.getTextOfLatestToast());
        type(screen, "new789", "new789");
        waitUntil(screen::isFinishing);
        // The backend keeps the MD5 of the new password.
        assertEquals(MD5Util.getMd5("new789"), user.password);
        // The device keeps the account's new password state, which is what keeps it signed in
        // after the change.
        assertEquals(user.passwordState, PreferencesUtils.getString(screen, "passwordState"));
        assertNotEquals(oldState, user.passwordState);
    }
}
