/*
 * Tests the blog detail screen that a reader reaches from the square: the reader comments, likes
 * and sends gifts, and each test checks both the screen's text and the backend's wallets or the
 * author's blog manager. The helpers chain together. author() signs in a new user and posts a
 * blog. detail() then opens the square for the reader, taps row 0 and builds the requested detail
 * screen. comment() and gift() act on that screen. Each test creates its author before calling
 * detail(), so a blog already exists to fill row 0 of the square.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.CallActivityTest.balance;
import static cn.drabefen.beautychat.activity.CallActivityTest.giftBalance;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.post;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.row;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.shown;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.square;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.squareOf;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.MyFragmentNew1Test;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.view.SupportGiftDialog;
import cn.drabefen.beautychat.view.WarningDialog;
import standin.server.User;

public class SquareDetailActivityTest extends AppTestCase {

    /** The reader opens the square's first blog. */
    private static SquareDetailActivity detail(User reader) {
        MainActivity main = square(reader);
        // Tapping the row only records a start request, so the detail activity is built by hand
        // from the intent the main screen asked for.
        row(squareOf(main), 0).performClick();
        SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class,
                started(main, SquareDetailActivity.class)).setup().get();
        // Returns only once the content view exists, so callers can read the blog text right away.
        waitUntil(() -> detail.findViewById(R.id.tvContent1) != null);
        return detail;
    }

    /** A new author who signs in and posts a free blog with that text. */
    private static User author(String nickname, String text) throws Exception {
        User author = newUser(nickname, "f");
        signIn(author);
        post(text, false);
        return author;
    }

    /** What the detail's list shows in all its rows, scrolled through. */
    private static String listed(SquareDetailActivity detail) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter.
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.refreshList)).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        // Asking the adapter for each row, with a null convertView, builds a fresh view for every
        // item. This covers rows that were never laid out on screen, not only the visible
        // children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(shown(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Comments from the detail's comment button; returns the comment screen after sending. */
    private static BlogCommentActivity comment(SquareDetailActivity detail, String text) {
        click(detail, R.id.llComment);
        // The comment screen is started for a result, so its intent is taken from that queue. The
        // screen returned here may still be open, so callers wait for it to finish themselves.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        BlogCommentActivity comment = Robolectric.buildActivity(BlogCommentActivity.class, intent).setup().get();
        ((TextView) comment.findViewById(R.id.edtContent)).setText(text);
        click(comment, R.id.base_right_img);
        return comment;
    }

    @Test
    public void aCommentAndALikeShowInTheDetailAndTheAuthorsBlogManager() throws Exception {
        User author = author("writer", "talk to me");
        User reader = newUser("talker", "m");
        // Setting reviewState to 0 is what separates this reader from the next test's reader,
        // whose comment is held back until a coin is paid.
        reader.reviewState = 0;

        SquareDetailActivity detail = detail(reader);
        assertEquals("talk to me", text(detail, R.id.tvContent1));
        BlogCommentActivity comment = comment(detail, "nice blog");
        waitUntil(comment::isFinishing);
        // The comment screen's result is passed back to the detail by hand; only after this does
        // the sent comment reach the detail's list.
        shadowOf(detail).receiveResult(comment.getIntent(),
                shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        click(detail, R.id.llPraise);
        awaitAnswers();
        // A like leaves the reward label at zero coins; only gifts raise it, as the gift test
        // shows.
        assertEquals("赏金0聊币", text(detail, R.id.tvPraise));
        assertTrue(listed(detail).contains("nice blog"));
        SquareDetailActivity reopened = detail(reader);
        // A freshly opened detail loads from the server again, so the comment must come back with
        // its count, the commenter's name, level and text.
        waitUntil(() -> listed(reopened).contains("评论 1|赏金0聊币|talker|VIP|0|Lv.0|nice blog"));

        PreferencesUtils.putString(detail, "rytoken", String.valueOf(author.id)); // the reader's went with no sign-out
        MainActivity home = MyFragmentNew1Test.openMyPage(author).get(); // told of the comment on signing in
        waitUntil(() -> find(home, R.id.new_blog_comment_icon).isShown());
        BlogManagerActivity manager = Robolectric.buildActivity(BlogManagerActivity.class,
                new Intent().putExtra("hasNewComment", false)).setup().get();
        View mine = row(manager.findViewById(R.id.flContainer), 0);
        assertEquals("1", ((TextView) mine.findViewById(R.id.commentNum)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.likeNum)).getText().toString());
        click(manager, R.id.rlReceiver);
        android.support.v4.app.FragmentManager fragments = manager.getSupportFragmentManager();
        String tab = "cn.drabefen.beautychat.fragment.BlogMyReceiverFragment";
        // The received-comments tab is found through its fragment class name as the tag. The wait
        // covers both the fragment being added and its view being created.
        waitUntil(() -> fragments.findFragmentByTag(tab) != null && fragments.findFragmentByTag(tab).getView() != null);
        String received = shown(row(fragments.findFragmentByTag(tab).getView(), 0));
        assertTrue(received.contains("talker|") && received.contains("nice blog"));
    }

    @Test
    public void aCommentCostsOneCoinForAnUnreviewedUserAndALikeCountsOnce() throws Exception {
        User author = author("author", "comments cost");
        User reader = newUser("poor", "m");

        SquareDetailActivity detail = detail(reader);
        BlogCommentActivity comment = comment(detail, "for free?");
        // An unreviewed reader with no coins gets a dialog instead of a sent comment, and the
        // comment screen stays open.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(comment.isFinishing());

        // One coin is exactly enough: after the second send, the author holds 1 and the reader 0.
        backend().wallets.change(reader.id, 1, "recharge", 0);
        click(comment, R.id.base_right_img);
        waitUntil(comment::isFinishing);
        assertEquals(1, backend().wallets.balance(author.id), 0);
        assertEquals(0, backend().wallets.balance(reader.id), 0);

        click(detail, R.id.llPraise);
        awaitAnswers();
        assertEquals("赏金0聊币", text(detail, R.id.tvPraise));
        SquareDetailActivity again = detail(reader);
        // A second like, from a second detail screen, must not count twice; the author's manager
        // still shows 1.
        click(again, R.id.llPraise);
        // The author is signed in so that the blog manager lists the author's own blogs.
        signIn(author);
        BlogManagerActivity manager = Robolectric.buildActivity(BlogManagerActivity.class).setup().get();
        View mine = row(manager.findViewById(R.id.flContainer), 0);
        assertEquals("1", ((TextView) mine.findViewById(R.id.likeNum)).getText().toString());
    }

    /** The reader sends the gift at that index through the detail's gift dialog, asked for once the balance is in. */
    private static void gift(User reader, SquareDetailActivity detail, int index) {
        // The dialog is opened only once its shown balance matches the wallet, so the gift is
        // judged against the current balance.
        waitUntil(() -> giftBalance(detail) == balance(reader));
        click(detail, R.id.llSendGift);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SupportGiftDialog && d.isShowing()));
        CallActivityTest.sendGift(index);
    }

    @Test
    public void giftsMoveTheirPricesToTheAuthorAndAddUpAsTheBlogsRewardTillTheBalanceIsTooLow() throws Exception {
        User author = author("poet", "roses please");
        User reader = newUser("fan", "m");
        // 530 coins covers the first two gifts exactly. Gift 0 raises the reward to 10.0 and gift
        // 1 raises it to 530.0, so gift 1 costs 520 and the reader ends at 0.
        CallActivityTest.recharge(reader, 530);

        SquareDetailActivity detail = detail(reader);
        gift(reader, detail, 0);
        waitUntil(() -> text(detail, R.id.tvPraise).equals("赏金10.0聊币"));
        gift(reader, detail, 1);
        waitUntil(() -> text(detail, R.id.tvPraise).equals("赏金530.0聊币"));
        assertEquals(0, balance(reader), 0);
        assertEquals(530, balance(author), 0);
        // Both ledger lines carry the other party's nickname along with the gift's name.
        assertEquals("送给poet礼物 钻戒", backend().wallets.ledger(reader.id).get(0).details);
        assertEquals("收到fan的礼物 玫瑰", backend().wallets.ledger(author.id).get(1).details);

        SquareDetailActivity reopened = detail(reader);
        // A freshly loaded detail shows the reward as a whole number, with no ".0" as in the
        // labels updated live after each gift.
        assertEquals("赏金530聊币", text(reopened, R.id.tvPraise));
        gift(reader, reopened, 0);
        // With a balance of 0, even the cheapest gift brings up the warning dialog, and neither
        // wallet changes.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertEquals("土豪，余额好像不够了呢~", Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)));
        assertEquals(0, balance(reader), 0);
        assertEquals(530, balance(author), 0);

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // 暂时放弃
        gift(reader, reopened, 2); // a VIP's gift
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && "VIP专享礼物".equals(Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.tip_text))));
        // The VIP dialog must belong to the reopened detail, so the VIP center is started from
        // that screen.
        assertSame(reopened, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // 成为VIP
        started(reopened, VipCenterActivity.class);
    }
}
