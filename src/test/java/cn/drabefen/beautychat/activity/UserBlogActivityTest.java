/*
 * Tests the list of one user's blogs. The list is reached either from the user's profile page or
 * opened directly with a "userId" extra given as a string, while the profile itself takes a
 * numeric "id". A reader who taps a photo blog is asked to pay to unlock it. Paying moves the
 * coins to the author, and a later tap on the same blog opens the detail instead.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.PostBlogActivityTest.post;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.row;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.shown;
import static cn.drabefen.beautychat.activity.PostBlogActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.view.WarningDialog;
import standin.server.User;

public class UserBlogActivityTest extends AppTestCase {

    @Test
    public void aUsersPageOpensTheirBlogs() throws Exception {
        User author = newUser("blogger", "f");
        author.reviewState = 0;
        signIn(author);
        // Posting with true gives the photo blog that must be unlocked; the free blog in the other
        // test is posted with false.
        post("see my photo", true);
        User reader = newUser("visitor", "m");
        signIn(reader);
        Intent page = new Intent().putExtra("id", author.id);
        UserDataActivity user = Robolectric.buildActivity(UserDataActivity.class, page).setup().get();
        waitUntil(() -> user.findViewById(R.id.rlBlogs) != null);
        click(user, R.id.rlBlogs);
        Intent list = started(user, UserBlogActivity.class);
        UserBlogActivity blogs = Robolectric.buildActivity(UserBlogActivity.class, list).setup().get();
        View first = row(blogs.getWindow().getDecorView(), 0);
        assertTrue(shown(first).contains("see my photo"));

        first.performClick();
        // On a blog the reader has not paid for, the first tap shows the price dialog rather than
        // the detail.
        WarningDialog pay = (WarningDialog) ShadowDialog.getLatestDialog();
        assertEquals("您将花费5聊币解锁图片", pay.tip.getText().toString());
        // Exactly the 5-coin price is credited before confirming, and all 5 coins reach the
        // author.
        backend().wallets.change(reader.id, 5, "recharge", 0);
        pay.confirm.performClick();
        waitUntil(() -> backend().wallets.balance(author.id) == 5);
        // A freshly built list reads the paid state again, so the same tap now starts the detail.
        UserBlogActivity again = Robolectric.buildActivity(UserBlogActivity.class, list).setup().get();
        row(again.getWindow().getDecorView(), 0).performClick();
        started(again, SquareDetailActivity.class);
    }

    @Test
    public void anotherUsersBlogsOpenedByTheirIdLeaveMeSignedInAsMe() throws Exception {
        User author = newUser("blogger", "f");
        author.reviewState = 0;
        signIn(author);
        post("opened by id", false);
        User reader = newUser("visitor", "m");
        signIn(reader);
        UserBlogActivity blogs = Robolectric.buildActivity(UserBlogActivity.class,
                new Intent().putExtra("userId", String.valueOf(author.id))).setup().get();
        assertTrue(shown(row(blogs.getWindow().getDecorView(), 0)).contains("opened by id"));
        // Opening another user's blogs by id must leave the saved userID as the reader's own.
        assertEquals(String.valueOf(reader.id), PreferencesUtils.getString(blogs, "userID"));
    }
}
