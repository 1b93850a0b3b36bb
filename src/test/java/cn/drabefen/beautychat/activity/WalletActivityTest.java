/*
 * Tests recharging by card code on the wallet screen. A valid code raises both the shown and the
 * server balance once, and reusing it or entering an unknown code is refused without changing
 * either. The ledger helper reads the wallet list's rows as text and is shared with the cash and
 * recharge tests. The recharge helper opens the code dialog, enters a code, confirms, and waits
 * for the given toast. Last, the withdrawal button must start the cash screen for a result.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class WalletActivityTest extends AppTestCase {

    /**
     * WalletCashActivityTest and WalletRechargeActivityTest compare these row texts too.
     */
    static List<String> ledger(WalletActivity wallet) {
        return Screens.rows(((PullToRefreshListView) wallet.findViewById(R.id.wallet_list)).getRefreshableView());
    }

    private static void recharge(WalletActivity wallet, String code, String answer) {
        click(wallet, R.id.recharge_by_code_btn);
        // The code dialog is the latest one shown after the button click, and its field is filled
        // in place before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.recharge_code_et)).setText(code);
        dialog.findViewById(R.id.confirm).performClick();
        waitUntil(() -> Screens.toast().equals(answer));
    }

    @Test
    public void aCardCodeRaisesTheBalanceOnceAndAUsedOrUnknownOneIsRefused() {
        User user = newUser("wallet", "m");
        // Direct backend writes are made while holding the store's lock, as in the other tests
        // here.
        synchronized (backend().store) {
            backend().wallets.change(user.id, 25, "recharge", 0, "微信充值");
        }
        signIn(user);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Both the 25 balance and the single seeded row must show before recharging, so the later
        // size-2 check counts only the new row.
        waitUntil(() -> text(wallet, R.id.wallet_total_account).equals("25") && ledger(wallet).size() == 1);

        recharge(wallet, "LB100A7K2Q", "充值成功！");
        // The seeded 25 plus the card's 100 gives 125.
        waitUntil(() -> ledger(wallet).size() == 2 && text(wallet, R.id.wallet_total_account).equals("125"));
        assertEquals(125, backend().wallets.balance(user.id), 0);
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        // Each row reads as description, date and signed amount. The card row comes first because
        // it is the newer one.
        assertEquals(Arrays.asList("充值码充值 " + today + " +100.0", "微信充值 " + today + " +25.0"), ledger(wallet));

        // The same code used a second time is refused as spent, and an unknown code is refused as
        // invalid. Neither adds a ledger entry, so the balance stays at 125 and the ledger keeps 2
        // rows.
        recharge(wallet, "LB100A7K2Q", "充值码已失效！");
        recharge(wallet, "LB100NOSUCH", "充值码无效！");
        assertEquals(125, backend().wallets.balance(user.id), 0);
        assertEquals(2, backend().wallets.ledger(user.id).size());

        click(wallet, R.id.tvWithDrawals);
        waitUntil(() -> shadowOf(wallet).peekNextStartedActivityForResult() != null);
        assertEquals(WalletCashActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
