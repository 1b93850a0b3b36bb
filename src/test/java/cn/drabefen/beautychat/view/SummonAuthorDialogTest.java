/*
 * Summons a wish's author from WishDetailActivity. A fan holding 100 summons once and is left with
 * 12, so a summon costs 88. The send button stays disabled while the countdown shows, and still
 * after the page is reopened. A user with no balance who tries the same gets a toast and keeps a
 * balance of 0.
 */
package cn.drabefen.beautychat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.WishDetailActivity;
import standin.server.User;

/** Summoning a wish's author from the wish's page. */
public class SummonAuthorDialogTest extends AppTestCase {

    /**
     * The wish id is fixed at "1". The wait ends in either of the two states the page can settle
     * into: send button enabled, or countdown visible.
     */
    private static WishDetailActivity openWish(User author) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class)
                .putExtra("userId", author.id).putExtra("wishId", "1");
        WishDetailActivity page = Robolectric.buildActivity(WishDetailActivity.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.send_gift_btn).isEnabled()
                || page.findViewById(R.id.tvSeconds).getVisibility() == View.VISIBLE);
        return page;
    }

    private static void summon(WishDetailActivity page) {
        click(page, R.id.send_gift_btn);
        // Confirms the summon in the dialog the button click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgSure).performClick();
    }

    private static double balance(User u) {
        // The balance is read while holding the store's monitor, the same one the test's wallet
        // changes take.
        synchronized (backend().store) {
            return backend().wallets.balance(u.id);
        }
    }

    @Test
    public void aSummonCostsItsPriceOnceForItsTimeAndNeedsTheBalance() {
        User author = newUser("author", "f");
        User fan = newUser("fan", "m");
        synchronized (backend().store) {
            backend().wallets.change(fan.id, 100, "recharge", 0);
        }
        signIn(fan);
        WishDetailActivity page = openWish(author);
        summon(page);
        waitUntil(() -> page.findViewById(R.id.tvSeconds).getVisibility() == View.VISIBLE);
        assertFalse(page.findViewById(R.id.send_gift_btn).isEnabled());
        // 100 minus the cost of 88 leaves 12.
        assertEquals(12, balance(fan), 0);

        // the summon lasts when the page opens again
        WishDetailActivity again = openWish(author);
        // The page is reopened under the same fan's sign-in.
        assertFalse(again.findViewById(R.id.send_gift_btn).isEnabled());

        User poor = newUser("poor", "m");
        signIn(poor);
        WishDetailActivity other = openWish(author);
        summon(other);
        waitUntil(() -> ShadowToast.showedToast("钱包可用余额不足，请充值~"));
        // The refused summon charges nothing.
        assertEquals(0, balance(poor), 0);
    }
}
