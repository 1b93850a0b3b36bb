/*
 * Checks that the invite code screen accepts only a code that belongs to an account, and that the
 * account which owns it becomes the new user's recommender. Registration runs through the helpers
 * shared from RegisterActivityTest. After the code is accepted, the test completes the account
 * setup and reads recommenderId from the backend.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.confirm;
import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static cn.drabefen.beautychat.activity.RegisterActivityTest.openRegister;
import static cn.drabefen.beautychat.activity.RegisterActivityTest.requestCode;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class RegisterInviteCodeActivityTest extends AppTestCase {

    @Test
    public void onlyAnAccountsInviteCodeIsTakenAndItsOwnerBecomesTheRecommender() {
        User inviter = newUser("邀请人", "m");
        String mobile = newMobile();
        RegisterActivity register = openRegister(R.id.login_register);
        confirm(register, requestCode(register, mobile), PASSWORD);
        RegisterInviteCodeActivity invite = next(register, RegisterInviteCodeActivity.class);
        EditText code = invite.findViewById(R.id.invite_code_et);
        // The test expects "0000" to be refused, with an error on the field and the screen left
        // open.
        code.setText("0000");
        click(invite, R.id.confirm_btn);
        waitUntil(() -> "该邀请码无效".equals(String.valueOf(code.getError())));
        // The inviter's own code must be accepted and lead on to account setup.
        code.setText(inviter.recommendCode);
        click(invite, R.id.confirm_btn);

        InitAccountActivity init = next(invite, InitAccountActivity.class);
        ((EditText) init.findViewById(R.id.ia_name_et)).setText("受邀");
        click(init, R.id.tvSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.sexMan).performClick();
        click(init, R.id.ia_next_btn);
        next(init, MainActivity.class);
        // The new account's recommender must be the owner of the code that was typed in.
        assertEquals(inviter.id, backend().store.userByMobile(mobile).recommenderId);
    }
}
