/*
 * Tests posting to the blog square, and supplies helpers that other tests call. square, started,
 * squareOf, row and shown open the square and read what it shows; post, send and pickPhoto drive
 * the post screen. One test posts a paid blog with a photo from the square and checks that another
 * user sees it first, with its unlock price. The other checks the app's messages for an empty
 * post, a paid post without a photo and a second post too soon.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.view.WarningDialog;
import cn.drabefen.beautychat.view.WheelView;
import standin.server.User;

public class PostBlogActivityTest extends AppTestCase {

    /** Signs the user in and opens the main screen's square tab. */
    public static MainActivity square(User user) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(user)).setup().get();
        click(main, R.id.imgAnchor);
        // The post button exists only once the square tab has loaded.
        waitUntil(() -> main.findViewById(R.id.imgPostBlog) != null);
        return main;
    }

    /** The next screen of that class the activity starts, skipping others (e.g. permission requests). */
    public static Intent started(Activity activity, Class<?> screen) {
        // A one-slot array lets the waiting lambda keep the matching intent. Each poll consumes
        // one started intent, so intents for other screens are skipped.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The square tab's view. */
    public static View squareOf(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("SQUARE").getView();
    }

    /** The list's row at position once it shows, after the click throttle of its rows has passed. */
    public static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycleView);
        try {
            // The one-second pause lets the rows' click throttle pass before the row is returned
            // for clicking.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Every text shown in the view and its children. */
    public static String shown(View view) {
        if (view instanceof TextView) {
            // Each text ends with "|", so a check on "poster|" matches a whole text and not a
            // prefix of a longer one.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Only visible groups are searched, and a view that is neither a TextView nor a group adds
        // nothing.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The user (signed in) opens the post screen as the square does and posts; a paid post gets a photo and the first fee. */
    public static void post(String text, boolean paid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostBlogActivity.class);
        // Type 1 opens the paid post screen and type 0 the free one. A paid post waits for the
        // first fee, 5, before picking a photo.
        PostBlogActivity post = Robolectric.buildActivity(PostBlogActivity.class, intent.putExtra("type", paid ? 1 : 0)).setup().get();
        if (paid) {
            waitUntil(() -> text(post, R.id.tvPrice).equals("5聊币"));
            pickPhoto(post);
        }
        send(post, text);
        waitUntil(post::isFinishing);
    }

    static void send(PostBlogActivity post, String text) {
        ((TextView) post.findViewById(R.id.edtBlog)).setText(text);
        click(post, R.id.base_right_img);
    }

    /** Taps the add cell and picks a photo in the system's picker; waits for its upload. */
    static void pickPhoto(PostBlogActivity post) throws Exception {
        GridView grid = post.findViewById(R.id.gridView);
        // The add cell is the grid's last item, so the click goes to position count minus one.
        int before = grid.getCount();
        // Storage permission is granted first, so the click opens the picker instead of a
        // permission request.
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.performItemClick(null, before - 1, 0);
        File photo = new File(post.getCacheDir(), "photo.png");
        // Writes an app image as the picked photo and answers the picker's intent with that file's
        // URI.
        try (InputStream in = post.getResources().openRawResource(R.drawable.blog_img_add)) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done when the grid gains one cell.
        waitUntil(() -> grid.getCount() == before + 1);
    }

    @Test
    public void aPaidBlogWithAPhotoPostedFromTheSquareShowsFirstForAnother() throws Exception {
        // An earlier free blog by another user, so the paid one must come before it.
        signIn(newUser("early", "m"));
        post("an earlier blog", false);

        User author = newUser("poster", "f");
        // With review state 0 the author can post a paid blog from the square.
        author.reviewState = 0;
        MainActivity main = square(author);
        click(main, R.id.imgPostBlog);
        // The post button's dialog offers a paid post, and confirming the warning that follows
        // starts the post screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFee).performClick();
        ((WarningDialog) ShadowDialog.getLatestDialog()).confirm.performClick();
        PostBlogActivity post = Robolectric.buildActivity(PostBlogActivity.class,
                started(main, PostBlogActivity.class)).setup().get();
        WheelView wheel = post.findViewById(R.id.editWheel);
        waitUntil(() -> wheel.getAdapter() != null);
        // Choosing the wheel's second entry sets the price to 10.
        wheel.setSelection(1, false);
        waitUntil(() -> text(post, R.id.tvPrice).equals("10聊币"));
        pickPhoto(post);
        send(post, "my paid blog");
        waitUntil(post::isFinishing);
        assertEquals("发布完成，等待审核", ShadowToast.getTextOfLatestToast());

        // A third user's square shows the paid blog as its first row, with the author's name, the
        // text and one image.
        View first = row(squareOf(square(newUser("reader", "m"))), 0);
        assertTrue(shown(first).contains("poster|") && shown(first).contains("my paid blog"));
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.imgaes)).getChildCount());
        // Clicking that row asks to unlock the image for the price the author chose.
        first.performClick();
        assertEquals("您将花费10聊币解锁图片", ((WarningDialog) ShadowDialog.getLatestDialog()).tip.getText().toString());
    }

    @Test
    public void anEmptyBlogAndASecondOneTooSoonGetTheAppsMessages() throws Exception {
        signIn(newUser("hasty", "f"));
        PostBlogActivity post = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
        // Blank text is refused before any request is sent.
        send(post, "  ");
        assertEquals("不可为空哦~", ShadowToast.getTextOfLatestToast());
        Intent paid = new Intent(post, PostBlogActivity.class).putExtra("type", 1);
        PostBlogActivity paidPost = Robolectric.buildActivity(PostBlogActivity.class, paid).setup().get();
        // A paid post needs at least one photo.
        send(paidPost, "paid text without a photo");
        assertEquals("付费帖子至少选择一张图片", ShadowToast.getTextOfLatestToast());

        send(post, "first");
        waitUntil(post::isFinishing);
        PostBlogActivity again = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
        send(again, "second");
        // After one post goes through, a second post from a fresh screen is refused by the
        // server's ten-minute limit, and that screen stays open.
        waitUntil(() -> "10分钟内只能发帖1次哦！请稍后再发".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }
}
