/*
 * Checks the charge-setting screen reached from my page. Its wheel offers four tiers, and picking
 * the third saves a per-minute charge of 30. That charge is then seen both on the backend user
 * record and on the profile another user opens. Saving without touching the wheel must keep the
 * stored charge. Each test sets reviewState to 0 before opening my page.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.MyFragmentNew1Test;
import cn.drabefen.beautychat.view.WheelView;
import standin.server.User;

public class EditChargeStandardTest extends AppTestCase {

    @Test
    public void theChargeSetIsWhatOthersAreToldTheyPay() {
        User me = newUser("主播", "f");
        me.reviewState = 0;
        MainActivity main = MyFragmentNew1Test.openMyPage(me).get();
        click(main, R.id.costManager);
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditChargeStandard charge = Robolectric.buildActivity(EditChargeStandard.class, intent).setup().get();
        WheelView wheel = charge.findViewById(R.id.editWheel);
        // The adapter is set only after the tiers load, so the wait checks for null before
        // counting four.
        waitUntil(() -> wheel.getAdapter() != null && wheel.getAdapter().getCount() == 4);
        // Position 2 is the tier whose label reads "30/聊币", and the label update is awaited before
        // saving.
        wheel.setSelection(2, false);
        waitUntil(() -> text(charge, R.id.editCharge).equals("30/聊币"));
        assertTrue(charge.rightBtn.performClick());
        waitUntil(charge::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The backend's user object is compared directly, so the saved value must have reached the
        // server record.
        assertEquals(30, me.costAmountForLive, 0);

        // Another user sees it on my page before calling.
        signIn(newUser("来电", "m"));
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
                new Intent().putExtra("id", me.id)).setup().get();
        waitUntil(() -> page.findViewById(R.id.call_cost_tv) != null
                && text(page, R.id.call_cost_tv).equals("30聊币/分钟"));
    }

    @Test
    public void savingWithoutPickingATierKeepsTheCharge() {
        User me = newUser("主播", "f");
        me.reviewState = 0;
        me.costAmountForLive = 30;
        MainActivity main = MyFragmentNew1Test.openMyPage(me).get();
        click(main, R.id.costManager);
        EditChargeStandard charge = Robolectric.buildActivity(EditChargeStandard.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WheelView wheel = charge.findViewById(R.id.editWheel);
        waitUntil(() -> wheel.getAdapter() != null && wheel.getAdapter().getCount() == 4);
        // Waits for outstanding answers before saving, so the save does not overlap the screen's
        // loading, and again afterwards, so the check sees what the save wrote.
        awaitAnswers();
        assertTrue(charge.rightBtn.performClick());
        waitUntil(charge::isFinishing);
        awaitAnswers();
        assertEquals(30, me.costAmountForLive, 0);
    }
}
