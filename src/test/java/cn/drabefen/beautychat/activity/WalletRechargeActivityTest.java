/*
 * Tests paying for a recharge card through the WeChat pay SDK. A cancelled payment leaves an
 * unpaid order and no balance, while a paid one is credited exactly once when the server is told
 * of it. The orders helper reads the user's recharge orders from the backend store, and
 * payFirstCard taps the first of the three cards and waits for the toast. The recharge screen is
 * started from the wallet for a result, and that result is handed back to the wallet so it shows
 * the new balance.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.opensdk.openapi.WXPayStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;
import standin.server.WalletHandlers;

public class WalletRechargeActivityTest extends AppTestCase {

    private static List<WalletHandlers.RechargeOrder> orders(User user) {
        synchronized (backend().store) {
            // Orders are filtered by this user's id under the store's lock, so other tests' orders
            // are not counted.
            return backend().store.<WalletHandlers.RechargeOrder>table("rechargeOrders").where(o -> o.userId == user.id);
        }
    }

    private static void payFirstCard(WalletRechargeActivity recharge, String answer) {
        ListView cards = recharge.findViewById(R.id.recharge_card_list);
        // The first card must read 60聊币 for ￥6. Its view is fetched again from the adapter so its
        // pay button can be clicked.
        assertEquals("60聊币 ￥6", Screens.texts(cards.getAdapter().getView(0, null, cards)));
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.recharge_pay_btn).performClick();
        waitUntil(() -> Screens.toast().equals(answer));
    }

    @Test
    public void anUnpaidOrderChangesNoBalanceAndAPaidOneIsCreditedOnce() {
        User user = newUser("recharge", "f");
        signIn(user);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(wallet, R.id.recharge_btn);
        // The intent the wallet started for a result is kept so the recharge result can be
        // delivered back to the wallet below.
        ShadowActivity.IntentForResult next = shadowOf(wallet).getNextStartedActivityForResult();
        WalletRechargeActivity recharge = Robolectric.buildActivity(WalletRechargeActivity.class, next.intent).setup().get();
        waitUntil(() -> ((ListView) recharge.findViewById(R.id.recharge_card_list)).getCount() == 3);

        // With no paid result set beforehand, paying ends as cancelled. An order is still created,
        // but it stays unpaid and the balance stays 0.
        payFirstCard(recharge, "支付已取消");
        assertEquals(1, orders(user).size());
        assertFalse(orders(user).get(0).paid);
        assertEquals(0, backend().wallets.balance(user.id), 0);

        // The next payment is set to report success, so a second order is made for the same card.
        WXPayStandIn.setNextResultPaid();
        payFirstCard(recharge, "充值成功！");
        // the payment service tells the server of the paid order
        assertTrue(WalletHandlers.orderPaid(backend(), orders(user).get(1).id));
        // Telling the server about the same order a second time returns false, so the order is
        // credited only once.
        assertFalse(WalletHandlers.orderPaid(backend(), orders(user).get(1).id));
        recharge.finish();
        // Delivers the recharge screen's result code and intent to the wallet. The wallet must
        // then show the 60 balance and one 微信充值 row.
        shadowOf(wallet).receiveResult(next.intent, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        waitUntil(() -> text(wallet, R.id.wallet_total_account).equals("60") && WalletActivityTest.ledger(wallet).size() == 1);
        assertTrue(WalletActivityTest.ledger(wallet).get(0).matches("微信充值 \\S+ \\+60.0"));
        assertEquals(60, backend().wallets.balance(user.id), 0);
    }
}
