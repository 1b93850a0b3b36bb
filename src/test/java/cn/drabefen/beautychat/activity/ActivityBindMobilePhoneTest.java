/*
 * Checks that binding a mobile needs a number no account holds and the code the server sent for
 * it: a taken number makes sending fail, a wrong code is refused, and only the right code finishes
 * the screen and moves the signed-in user to the new number.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class ActivityBindMobilePhoneTest extends AppTestCase {

    @Test
    public void aFreeMobileIsBoundWithItsCodeOnly() {
        User user = newUser("绑定", "m");
        // A second account's number, so the first send is expected to fail as already held.
        String taken = newUser("有号", "f").mobile;
        signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBindMobilePhone.class)
                .putExtra("activeMoney", 0);
        ActivityBindMobilePhone bind = Robolectric.buildActivity(ActivityBindMobilePhone.class, intent).setup().get();
        EditText phone = bind.findViewById(R.id.edtPhone);
        EditText code = bind.findViewById(R.id.edtCode);

        phone.setText(taken);
        click(bind, R.id.tvSendCode);
        waitUntil(() -> "验证码发送失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        String mobile = newMobile();
        phone.setText(mobile);
        click(bind, R.id.tvSendCode);
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = backend().store.verificationCodes.get(mobile);
        // Any six digits other than the one sent: "111111" when the server sent "000000", else
        // "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(bind, R.id.tvNext);
        waitUntil(() -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sent);
        click(bind, R.id.tvNext);
        waitUntil(bind::isFinishing);
        // The server changed the account's own mobile field.
        assertEquals(mobile, user.mobile);
    }
}
