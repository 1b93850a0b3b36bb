/*
 * Tests the wish detail screen in two ways. First it follows and unfollows the author, checking
 * the result in the followed list rendered with NearWishesFragmentTest's open and shown helpers.
 * Then it posts a comment that a stranger cannot delete but the wish's owner can. detailOf opens
 * the detail for the author's wish id. deleteFirstComment signs in as another user, opens the
 * comments screen and long-presses the first row.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.fragment.NearWishesFragmentTest.open;
import static cn.drabefen.beautychat.fragment.NearWishesFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.AttentationFragment;
import standin.server.User;
import standin.server.Wish;

public class WishDetailActivityTest extends AppTestCase {

    private static WishDetailActivity detailOf(User author) {
        // The wish id is passed as a string extra and the author's id as a number.
        String wishId = String.valueOf(Wish.of(backend().store, author).id);
        return Robolectric.buildActivity(WishDetailActivity.class,
                new Intent().putExtra("userId", author.id).putExtra("wishId", wishId)).setup().get();
    }

    /** Needs relation's attention/relation, attention/attention_add and attention/attention_cancel. */
    @Test
    public void followingTheAuthorPutsTheWishInTheFollowedListAndUnfollowingTakesItOut() {
        User author = newUser("author to follow", "f");
        User known = newUser("author followed before", "f");
        User fan = newUser("following fan", "m");
        synchronized (backend().store) {
            // The fan already follows the known author, so that entry must show in the followed
            // list both before and after the new follow is undone.
            backend().relations.follow(fan.id, known.id);
        }
        signIn(fan);
        // It is assigned once inside the block, so it stays effectively final for the lambdas
        // below.
        WishDetailActivity detail;
        synchronized (backend().store) { // the server answers once the share has been tapped
            detail = detailOf(author);
            click(detail, R.id.qav_share_btn); // before the wish has come: nothing to share yet
        }
        waitUntil(() -> text(detail, R.id.wish_username_tv).equals("author to follow"));
        // The number view shows the 美号: prefix before the author's no.
        assertEquals("美号:" + author.no, text(detail, R.id.yo_num_tv));
        View follow = detail.findViewById(R.id.wish_detail_fucos_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        awaitAnswers(); // the relation, asked after the detail, before the follow that would change it

        follow.performClick();
        // Waits until the follow button turns selected, which shows the follow has been applied.
        waitUntil(follow::isSelected);
        // A fresh followed-list fragment is opened after each change so it loads the current
        // relations.
        Fragment followed = open(new AttentationFragment());
        waitUntil(() -> shown(followed).contains("author to follow") && shown(followed).contains("author followed before"));

        follow.performClick();
        waitUntil(() -> !follow.isSelected());
        Fragment after = open(new AttentationFragment());
        waitUntil(() -> shown(after).contains("author followed before"));
        // Only the earlier follow remains once the author has been unfollowed.
        assertFalse(shown(after).contains("author to follow"));
    }

    @Test
    public void aCommentAddedShowsInTheListsAndIsGoneWhenTheWishOwnerDeletesIt() {
        User owner = newUser("commented owner", "f");
        User fan = newUser("commenting fan", "m");
        User stranger = newUser("stranger", "m");
        String wishId = String.valueOf(Wish.of(backend().store, owner).id);
        // The table is counted before the comment is added, so the final check shows it back at
        // its starting size.
        int others = backend().store.table("wishComments").size(); // other tests' comments
        signIn(fan);
        WishDetailActivity detail = detailOf(owner);
        waitUntil(() -> text(detail, R.id.wish_username_tv).equals("commented owner"));

        // Sending with an empty box is refused with a toast and posts nothing.
        click(detail, R.id.send_btn);
        assertEquals("评论点什么吧~", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.comment_et)).setText("what a wish");
        click(detail, R.id.send_btn);
        // The comment shows as the writer's name, a newline, then the text.
        waitUntil(() -> shown(detail.findViewById(R.id.wish_comments_container)).contains("commenting fan:\nwhat a wish"));
        // The input box is cleared after a successful send.
        assertEquals("", text(detail, R.id.comment_et));

        // only the writer or the wish's owner may delete it
        assertEquals("删除失败，请稍后重试！", deleteFirstComment(stranger, wishId, "what a wish"));
        // the owner opens the comments from the new-comment notification
        assertEquals("删除成功！", deleteFirstComment(owner, wishId, "what a wish"));
        // The owner's delete removed the only comment this test added.
        assertEquals(others, backend().store.table("wishComments").size());
    }

    /** Signs the user in, opens the wish's comments as RongYunEvent's notification does and deletes the first; the toast. */
    private static String deleteFirstComment(User user, String wishId, String text) {
        // The user is signed in before the screen is built, so the delete request is made as that
        // user.
        signIn(user);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("wishID", wishId)).setup().get();
        View list = comments.findViewById(R.id.comments_listview);
        waitUntil(() -> shown(list).contains(text));
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // A row must exist past the header views before the first comment row is long-pressed,
        // which opens the confirm dialog.
        waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount());
        rows.getChildAt(rows.getHeaderViewsCount()).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        // Both the success and the failure toast start with 删除, so this waits for either answer.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("删除"));
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is cleared so the next call waits for its own toast, not this one.
        ShadowToast.reset();
        if (toast.equals("删除成功！")) {
            // Only a successful delete takes the text out of the list.
            waitUntil(() -> !shown(list).contains(text));
        }
        return toast;
    }
}
