/*
 * Tests the sign-in flow under Robolectric, using RegisterActivityTest's login helpers and dialog.
 * They check the errors shown for an empty or unknown mobile number and a wrong password, and that
 * a banned account is turned away. They also check what reaches the server after sign-in, and that
 * QQ, WeChat and Weibo each create an account once and sign straight in the next time.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.login;
import static cn.drabefen.beautychat.activity.RegisterActivityTest.loginDialog;
import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;
import io.rong.imlib.RongIMClient;
import standin.server.User;

public class LoginActivityTest extends AppTestCase {

    private static String error(int id) {
        // Reads the error on that login-dialog field. String.valueOf turns a missing error into
        // "null", so a waitUntil keeps polling instead of throwing.
        return String.valueOf(((EditText) loginDialog.findViewById(id)).getError());
    }

    @Test
    public void anEmptyOrUnknownMobileAndAWrongPasswordShowTheAppsMessages() {
        login("", PASSWORD);
        // The empty-mobile check happens before any request, so it can be asserted at once; the
        // next two cases wait for the server's answer.
        assertEquals("请输入手机号", error(R.id.login_name_et));
        login(newMobile(), PASSWORD);
        waitUntil(() -> error(R.id.login_name_et).equals("手机号未注册，请检查账号"));
        login(newUser("错", "m").mobile, "wrong1");
        waitUntil(() -> error(R.id.login_pw_et).equals("密码错误，请重新输入"));
    }

    @Test
    public void aBannedUserIsRefusedSignIn() {
        User banned = newUser("封禁", "m");
        // The ban is keyed by mobile number, so the account exists with a valid password but the
        // server refuses it.
        backend().ban(banned.mobile);
        LoginActivity login = login(banned.mobile, PASSWORD);
        waitUntil(() -> ShadowToast.showedToast("登录失败,请稍后重试"));
        // After the refusal the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void afterSignInTheImTokenLocationAndTimeReachTheServer() {
        User user = newUser("定位", "f");
        long before = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(user)).setup().get();
        // Waits both for the IM client to connect as this user and for the location upload to set
        // the user's latitude.
        waitUntil(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId())
                && user.latitude != 0);
        // The uploaded latitude must equal the location client's system property, or the default
        // given here when that property is unset.
        assertEquals(Double.parseDouble(System.getProperty(LocationClient.PROPERTY_LATITUDE, "39.9087")),
                user.latitude, 1e-9);
        // The last-login time must be set during this test, no earlier than the moment before
        // sign-in.
        assertTrue(user.lastLoginTime >= before);
        assertTrue(!PreferencesUtils.getString(main, "rytoken").isEmpty());
    }

    /** The platform's answer in, the sign-in's "登录中" dialog shows on this screen, the one open now. */
    private static void signsInOn(LoginActivity login) {
        // Running the main looper lets the platform's posted answer reach the screen and open its
        // dialog. The dialog's context is a wrapper, so its base context is compared with the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(login, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void qqWechatAndWeiboSignUpOnceAndThenSignIn() {
        User inviter = newUser("邀请人", "f");
        int[] buttons = {R.id.login_qq_btn, R.id.login_wechat_btn, R.id.login_sina_btn};
        for (int button : buttons) {
            // The user count before each platform's first sign-in; each first sign-in must add
            // exactly one user.
            int users = backend().store.users.size();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The login screen opens a dialog holding the platform buttons, and the latest dialog
            // is that one.
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            signsInOn(login);
            InitAccountActivity init = next(login, InitAccountActivity.class);
            click(init, R.id.ia_next_btn);
            RegisterInviteCodeActivity invite = next(init, RegisterInviteCodeActivity.class);
            ((EditText) invite.findViewById(R.id.invite_code_et)).setText(inviter.recommendCode);
            click(invite, R.id.confirm_btn);
            next(invite, MainActivity.class);
            assertEquals(users + 1, backend().store.users.size());
            // The new account's id and entry secret are read from the saved preferences, then
            // checked against the stored user, including the inviter's code having linked the two.
            User user = backend().store.user(PreferencesUtils.getString(invite, "userID"));
            assertEquals(inviter.id, user.recommenderId);
            assertEquals(user.entrySecret, PreferencesUtils.getString(invite, "entrySecret"));

            // The second sign-in with the same platform skips account setup and the invite code,
            // goes straight to the home screen, and leaves the user count unchanged.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            signsInOn(again);
            next(again, MainActivity.class);
            assertEquals(users + 1, backend().store.users.size());
        }
    }
}
