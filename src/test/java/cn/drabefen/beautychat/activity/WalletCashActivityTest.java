/*
 * Tests withdrawing on the cash screen. Only the part of the balance that other users paid can be
 * withdrawn. A user with no mobile number is sent to bind one first. A confirmed withdrawal lowers
 * both totals and shows in the wallet ledger with its converted amount. The steps follow the
 * screen's order: cash button, account and amount dialog, warning confirmation, then the ledger
 * opened from the top-right button.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.view.CashDialog;
import cn.drabefen.beautychat.view.WarningDialog;
import standin.server.User;

public class WalletCashActivityTest extends AppTestCase {

    @Test
    public void aWithdrawalTakesTheAmountFromWhatOthersPaidAndPaysItAtTheRate() {
        User user = newUser("anchor", "f");
        User fan = newUser("fan", "m");
        // The anchor recharges 500 and receives a 1500 gift from the fan. That makes a balance of
        // 2000, of which 1500 can be withdrawn.
        synchronized (backend().store) {
            backend().wallets.change(user.id, 500, "recharge", 0, "充值码充值");
            backend().wallets.change(fan.id, 1500, "recharge", 0, "充值码充值");
            backend().wallets.transfer(fan.id, user.id, 1500, "gift");
        }
        signIn(user);
        WalletCashActivity cash = Robolectric.buildActivity(WalletCashActivity.class).setup().get();
        // recharged 聊币 stay in the balance but cannot be withdrawn
        waitUntil(() -> text(cash, R.id.wallet_total_account).equals("2000") && text(cash, R.id.true_money_tv).equals("1500")
                && cash.findViewById(R.id.cash_btn).getVisibility() == View.VISIBLE);

        String mobile = user.mobile;
        // With the mobile number cleared on the user, the cash button must start the phone-binding
        // screen instead of the dialog. The number is restored afterwards so the next click shows
        // the dialog.
        user.mobile = "";
        click(cash, R.id.cash_btn);
        waitUntil(() -> shadowOf(cash).peekNextStartedActivity() != null);
        assertEquals(ActivityBindMobilePhone.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
        user.mobile = mobile;

        click(cash, R.id.cash_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CashDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.account_et)).setText("pay@example.com");
        ((EditText) dialog.findViewById(R.id.amount_et)).setText("1000");
        dialog.findViewById(R.id.dialog_cash_confirm_btn).performClick();
        // Confirming the amount first brings up a warning dialog, and only its confirm sends the
        // withdrawal.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Withdrawing 1000 leaves 2000 - 1000 = 1000 in total and 1500 - 1000 = 500 withdrawable.
        waitUntil(() -> text(cash, R.id.wallet_total_account).equals("1000") && text(cash, R.id.true_money_tv).equals("500"));

        click(cash, R.id.base_right_lay);
        // The wallet is built from the intent the cash screen started, so it runs as that screen
        // opened it.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        waitUntil(() -> WalletActivityTest.ledger(wallet).size() == 3);
        // The ledger holds the recharge, the gift and the withdrawal. The newest row's date and
        // -1000.0 amount are stripped so only the description is compared. In it, 1000 聊币 are paid
        // out as 100.00元, a rate of ten to one.
        assertEquals("提现到支付宝 pay@example.com（100.00元）", WalletActivityTest.ledger(wallet).get(0).replaceAll(" \\S+ -1000.0$", ""));
    }
}
