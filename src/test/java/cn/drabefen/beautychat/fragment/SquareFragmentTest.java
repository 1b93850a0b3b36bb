/*
 * Checks a pay-to-see square blog from the reader's side. An author posts a paid blog, and a
 * reader taps it and confirms the warning, first with 4 in the wallet, then with 10. The test
 * checks the refusal, the transfer to the author and its ledger entry, and that only a paid blog
 * opens SquareDetailActivity. post, square, squareOf, row and started come from
 * PostBlogActivityTest.
 */
package cn.drabefen.beautychat.fragment;

import static cn.drabefen.beautychat.activity.PostBlogActivityTest.post;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.row;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.square;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.squareOf;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.SquareDetailActivity;
import cn.drabefen.beautychat.adapter.SquareAdapter;
import cn.drabefen.beautychat.view.WarningDialog;
import standin.server.User;
import standin.server.Wallets;

public class SquareFragmentTest extends AppTestCase {

    /**
     * Taps the first row and confirms the latest dialog straight away, with no wait. This relies
     * on the tap having shown the WarningDialog synchronously.
     */
    private static void payFor(MainActivity main) {
        row(squareOf(main), 0).performClick();
        ((WarningDialog) ShadowDialog.getLatestDialog()).confirm.performClick();
    }

    @Test
    public void aPaidBlogOpensOnlyAfterPayingItsFeeToTheAuthor() throws Exception {
        User author = newUser("seller", "f");
        author.reviewState = 0;
        signIn(author);
        post("pay to see", true);
        User reader = newUser("buyer", "m");
        // The reader's 4 is below the fee, so the first payment is refused and the author's
        // balance stays 0.
        backend().wallets.change(reader.id, 4, "recharge", 0);

        MainActivity main = square(reader);
        payFor(main);
        waitUntil(() -> "余额不足，请先去充值".equals(ShadowToast.getTextOfLatestToast()));
        for (Intent opened; (opened = shadowOf(main).getNextStartedActivity()) != null; ) {
            // no screen, only the first session's guide and the start's permission request
            assertTrue(opened.getComponent() == null || opened.getComponent().getClassName().endsWith("UseGuideActivity"));
        }
        assertEquals(0, backend().wallets.balance(author.id), 0);

        // After this recharge the reader holds 10. Paying moves the fee of 5 to the author, which
        // leaves 5 on each side, as the asserts below expect.
        backend().wallets.change(reader.id, 6, "recharge", 0);
        payFor(main);
        SquareAdapter shown = (SquareAdapter) ((RecyclerView) squareOf(main).findViewById(R.id.recycleView)).getAdapter();
        // The balances are checked only once the adapter's first item reports paid, that is after
        // the payment's answer has come back.
        waitUntil(() -> shown.getData().get(0).isPaid());
        assertEquals(5, backend().wallets.balance(author.id), 0);
        assertEquals(5, backend().wallets.balance(reader.id), 0);
        Wallets.Entry paid = backend().wallets.ledger(author.id).get(0);
        assertEquals("blog", paid.kind);
        assertEquals(reader.id, paid.otherUserId);

        // The same tap on a paid blog now opens the detail screen instead of a warning.
        row(squareOf(main), 0).performClick();
        started(main, SquareDetailActivity.class);
    }
}
