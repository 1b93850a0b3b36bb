package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;
import standin.server.FileStore;
import standin.server.User;

public class RegisterActivityTest extends AppTestCase {

    /** The screen that the activity started last, built from the Intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** RegisterActivity as LoginActivity's dialog opens it (register or forgotten password). */
    static RegisterActivity openRegister(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(login, RegisterActivity.class);
    }

    /** Asks for a code for the typed mobile and answers with the one the server made (and printed). */
    static String requestCode(RegisterActivity register, String mobile) {
        ((EditText) register.findViewById(R.id.register_fp_name_et)).setText(mobile);
        click(register, R.id.register_fp_get_sms_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return backend().store.verificationCodes.get(mobile);
    }

    static void confirm(RegisterActivity register, String code, String password) {
        ((EditText) register.findViewById(R.id.register_fp_code_et)).setText(code);
        ((EditText) register.findViewById(R.id.register_fp_pw_et)).setText(password);
        click(register, R.id.confirm_btn);
    }

    @Test
    public void aNewMobileSignsUpWithTheCodeAndAnAvatar() throws Exception {
        String mobile = newMobile();
        RegisterActivity register = openRegister(R.id.login_register);
        confirm(register, requestCode(register, mobile), PASSWORD);
        RegisterInviteCodeActivity invite = next(register, RegisterInviteCodeActivity.class);
        click(invite, R.id.base_right_lay);
        InitAccountActivity init = next(invite, InitAccountActivity.class);

        ((EditText) init.findViewById(R.id.ia_name_et)).setText("新来的");
        click(init, R.id.tvSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.sexGirl).performClick();
        click(init, R.id.ia_avatar_img);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(init).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("avatar", ".png");
        try (InputStream in = FileStore.class.getResourceAsStream(FileStore.SEED_FILES + "advert_start.png")) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        shadowOf(init).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        click(init, R.id.ia_next_btn);
        next(init, MainActivity.class);

        User user = backend().store.userByMobile(mobile);
        assertEquals("新来的", user.nickname);
        assertEquals("f", user.gender);
        String avatar = user.avatar.substring(user.avatar.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend().files.get(avatar).bytes);
        assertEquals(String.valueOf(user.id), PreferencesUtils.getString(init, "userID"));
    }
}
