/*
 * Checks that a cover picked on the wish manage screen is uploaded and then shown both there and
 * on the wish's detail page. The test makes a wish for a signed-in owner and opens the manage
 * screen with the extras the app uses. It answers the picker request with a small file and waits
 * for the top image's tag to change from the owner's avatar URL. It then checks that the backend
 * holds exactly that one file for the owner, and that the detail page shows the same URL without a
 * follow button.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.FileStore;
import standin.server.User;
import standin.server.Wish;

public class PublishedWishActivityTest extends AppTestCase {

    @Test
    public void aCoverPublishedInTheManageCentreIsWhatTheWishShows() throws Exception {
        User owner = newUser("cover owner", "f");
        // The top image first carries this avatar URL as its tag, which gives the later wait a
        // known value to move away from.
        owner.avatar = backend().fileUrl("avatar-of-owner.png");
        String wishId = String.valueOf(Wish.of(backend().store, owner).id);
        signIn(owner);
        // as MyselfFragmentNew opens it
        PublishedWishActivity manage = Robolectric.buildActivity(PublishedWishActivity.class,
                new Intent().putExtra("wishID", wishId).putExtra("hasNewComment", false)).setup().get();
        View top = manage.findViewById(R.id.published_wish_top_iv);
        // Waiting here ensures the wish has loaded, so a later change of tag can only come from
        // the new cover.
        waitUntil(() -> owner.avatar.equals(top.getTag()));

        click(manage, R.id.w_manage_lay);
        ShadowActivity.IntentForResult pick = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // Any bytes will do here, because the stored copy is compared with them byte for byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once the tag no longer holds the avatar URL, the upload has finished and the screen has
        // taken the new cover.
        waitUntil(() -> !owner.avatar.equals(top.getTag()));

        List<FileStore.StoredFile> covers = backend().files.ownedBy(String.valueOf(owner.id), "");
        assertEquals(1, covers.size());
        // ISO-8859-1 maps each byte to one char, so this string comparison checks every byte,
        // including the high first one.
        assertEquals(new String(bytes, "ISO-8859-1"), new String(covers.get(0).bytes, "ISO-8859-1"));
        String cover = backend().fileUrl(covers.get(0).name);
        assertEquals(cover, top.getTag());

        // its detail, as CommetsAdapter opens the owner's own wish: the cover, no follow button
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class,
                new Intent().putExtra("userId", owner.id).putExtra("wishId", wishId)).setup().get();
        waitUntil(() -> cover.equals(detail.findViewById(R.id.wd_first_update_img).getTag()));
        assertEquals("cover owner", text(detail, R.id.wish_username_tv));
        // The owner is viewing their own wish, so the follow button must be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.wish_detail_fucos_btn).getVisibility());
    }
}
