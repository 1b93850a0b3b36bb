/*
 * Drives sign-up, sign-out, sign-in and password reset through the real screens and checks the
 * results against the backend. The static helpers are shared with other tests. `next` follows the
 * app from one screen to the next one it starts, `openRegister` and `login` go through
 * LoginActivity's dialog, and `requestCode` reads the verification code the backend stored for the
 * mobile. `login` keeps the dialog it typed into in `loginDialog`, so a test can read the errors
 * shown on that dialog's fields.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.drabefen.beautychat.AppStart;
import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;
import standin.server.FileStore;
import standin.server.User;

public class RegisterActivityTest extends AppTestCase {

    /**
     * The screen of that type that the app started next (the started Intents before it, such as
     * permission requests, are passed over), built from the Intent the app started it with.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda store the match, because a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Pops started Intents until one names the wanted class, dropping earlier ones such as
            // permission requests. Checking found[0] first stops the popping after a match, so
            // later Intents stay queued.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents without a component, such as implicit ones, can never match and are
                // skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Building with the app's own Intent gives the new screen the same extras the app passed.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** RegisterActivity as LoginActivity's dialog opens it (register or forgotten password). */
    static RegisterActivity openRegister(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The latest dialog is the one LoginActivity shows, and the button passed in decides
        // whether registration or password reset opens.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(login, RegisterActivity.class);
    }

    /** Asks for a code for the typed mobile and answers with the one the server made (and printed). */
    static String requestCode(RegisterActivity register, String mobile) {
        ((EditText) register.findViewById(R.id.register_fp_name_et)).setText(mobile);
        assertTrue(AppStart.tap(register.findViewById(R.id.register_fp_get_sms_code)));
        // This toast confirms the backend accepted the request, so a code is now stored under the
        // mobile.
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return backend().store.verificationCodes.get(mobile);
    }

    static void confirm(RegisterActivity register, String code, String password) {
        ((EditText) register.findViewById(R.id.register_fp_code_et)).setText(code);
        ((EditText) register.findViewById(R.id.register_fp_pw_et)).setText(password);
        click(register, R.id.confirm_btn);
    }

    /** The sign-in dialog that {@link #login} typed into last. */
    static Dialog loginDialog;

    /** Types mobile and password into LoginActivity's dialog and signs in. */
    static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog is stored in the static field as well, so a test can read field errors after
        // the attempt.
        Dialog dialog = loginDialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_name_et)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.login_pw_et)).setText(password);
        dialog.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void aNewMobileSignsUpSignsOutAndSignsInAgain() throws Exception {
        String mobile = newMobile();
        RegisterActivity register = openRegister(R.id.login_register);
        ((EditText) register.findViewById(R.id.register_fp_name_et)).setText(newUser("已有", "m").mobile);
        click(register, R.id.register_fp_get_sms_code);
        waitUntil(() -> "该号码已注册，请返回登录或使用其它号码注册~".equals(ShadowToast.getTextOfLatestToast()));
        confirm(register, requestCode(register, mobile), PASSWORD);
        RegisterInviteCodeActivity invite = next(register, RegisterInviteCodeActivity.class);
        // The right-hand bar button moves on without an invite code.
        click(invite, R.id.base_right_lay);
        InitAccountActivity init = next(invite, InitAccountActivity.class);

        ((EditText) init.findViewById(R.id.ia_name_et)).setText("新来的");
        click(init, R.id.tvSex);
        // Choosing the girl option is what the later check expects to be stored as gender "f".
        ShadowDialog.getLatestDialog().findViewById(R.id.sexGirl).performClick();
        click(init, R.id.ia_avatar_img);
        // Item 1 of the avatar dialog starts a gallery pick, which the test answers with a real
        // picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(init).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("avatar", ".png");
        // A seed image from the backend's resources gives a real PNG to upload.
        try (InputStream in = FileStore.class.getResourceAsStream(FileStore.SEED_FILES + "advert_start.png")) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        shadowOf(init).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload must finish before the next button is used, or the account would be saved
        // without the avatar.
        waitUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        click(init, R.id.ia_next_btn);
        next(init, MainActivity.class);

        User user = backend().store.userByMobile(mobile);
        assertEquals("新来的", user.nickname);
        assertEquals("f", user.gender);
        // The avatar URL's last path segment is the stored file's name, so the file can be looked
        // up and its bytes compared.
        String avatar = user.avatar.substring(user.avatar.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend().files.get(avatar).bytes);
        assertEquals(String.valueOf(user.id), PreferencesUtils.getString(init, "userID"));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.log_out_btn);
        next(setting, LoginActivity.class);
        // Signing out clears the local user id and empties the account's entry secret on the
        // backend.
        assertNull(PreferencesUtils.getString(setting, "userID"));
        assertEquals("", user.entrySecret);

        LoginActivity login = login(mobile, PASSWORD);
        // The login screen finishing means the credentials were accepted and the main screen was
        // started.
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.myself_btn);
        waitUntil(() -> "新来的".equals(text(main, R.id.tvName)));
    }

    @Test
    public void afterAResetOnlyTheNewPasswordSignsIn() {
        User user = newUser("忘了", "m");
        RegisterActivity reset = openRegister(R.id.login_forget_pw);
        String code = requestCode(reset, user.mobile);
        // Sends a code that differs from the real one: "111111" when the real code is "000000",
        // and "000000" otherwise.
        confirm(reset, code.equals("000000") ? "111111" : "000000", "new456");
        EditText codeEt = reset.findViewById(R.id.register_fp_code_et);
        // String.valueOf turns a missing error into "null", so the comparison is safe to poll
        // before the error is set.
        waitUntil(() -> "验证码错误".equals(String.valueOf(codeEt.getError())));
        confirm(reset, code, "new456");
        waitUntil(reset::isFinishing);
        assertEquals("找回密码成功，返回登录", ShadowToast.getTextOfLatestToast());

        // The password set before the reset must now be refused, with the error shown on the
        // password field of the dialog just used.
        LoginActivity old = login(user.mobile, PASSWORD);
        EditText password = loginDialog.findViewById(R.id.login_pw_et);
        waitUntil(() -> "密码错误，请重新输入".equals(String.valueOf(password.getError())));
        LoginActivity now = login(user.mobile, "new456");
        waitUntil(now::isFinishing);
    }
}
