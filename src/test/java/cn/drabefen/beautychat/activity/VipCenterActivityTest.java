/*
 * Tests buying VIP cards from the wallet balance. buy() taps a card's buy button, checks the
 * confirmation dialog, confirms it and returns that dialog. The test funds 100 coins and buys card
 * 0 twice, at 30 coins each, taking the balance from 100 to 70 to 40 and the expiry to 30 and then
 * 60 days. Card 2 then costs more than the 40 left, so it is refused with a recharge prompt, and
 * both the balance and the expiry stay as they were.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class VipCenterActivityTest extends AppTestCase {

    private static Dialog buy(VipCenterActivity vip, int card) {
        ListView cards = vip.findViewById(R.id.listView);
        cards.getAdapter().getView(card, null, cards).findViewById(R.id.tvBuy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认购买?", Screens.texts(confirm.findViewById(R.id.tip_text)));
        confirm.findViewById(R.id.confirm).performClick();
        return confirm;
    }

    @Test
    public void aCardBoughtFromTheBalanceExtendsTheVipTimeAndTooLowABalanceIsRefused() {
        User user = newUser("vip", "m");
        synchronized (backend().store) {
            // The credit carries its own detail label and is made under the store's lock.
            backend().wallets.change(user.id, 100, "recharge", 0, "充值码充值");
        }
        signIn(user);
        ActivityController<VipCenterActivity> controller = Robolectric.buildActivity(VipCenterActivity.class).setup();
        VipCenterActivity vip = controller.get();
        waitUntil(() -> text(vip, R.id.tvVipOut).equals("会员到期时间：尚未开通")
                && ((ListView) vip.findViewById(R.id.listView)).getCount() == 3);
        ListView cards = vip.findViewById(R.id.listView);
        assertEquals("月卡 / 30RMB 购买", Screens.texts(cards.getAdapter().getView(0, null, cards)));

        buy(vip, 0);
        waitUntil(() -> text(vip, R.id.tvVipOut).equals("会员到期时间：剩余30天"));
        assertEquals("购买成功", Screens.toast());
        assertEquals(70, backend().wallets.balance(user.id), 0);
        buy(vip, 0);
        waitUntil(() -> text(vip, R.id.tvVipOut).equals("会员到期时间：剩余60天"));
        assertEquals(40, backend().wallets.balance(user.id), 0);

        Dialog confirm = buy(vip, 2);
        // The refusal shows as a new dialog, so the wait is for the latest dialog to differ from
        // the confirmation.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("余额不足，是否去充值?", Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)));
        assertEquals(40, backend().wallets.balance(user.id), 0);
        assertEquals("会员到期时间：剩余60天", text(vip, R.id.tvVipOut));
        // The newest ledger entry is still the second month card, because the refused purchase
        // left no entry.
        assertTrue(backend().wallets.ledger(user.id).get(0).details.equals("购买月卡"));
        controller.destroy();
    }
}
