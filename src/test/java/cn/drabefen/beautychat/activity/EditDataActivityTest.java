/*
 * Covers editing profile data from my page. Nickname, birthday and style are edited in child
 * screens opened for a result, height and weight input is checked for range, a photo is uploaded
 * and deleted, and a video is uploaded in chunks. child plays the part of each child screen and
 * hands its result back to the parent, and openEditData opens the editor and waits for data. Tests
 * check both the backend's user record and what another signed-in user sees on the profile.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.Consumer;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.MyFragmentNew1Test;
import cn.drabefen.beautychat.view.WheelView;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import standin.server.User;

public class EditDataActivityTest extends AppTestCase {

    /** Opens the screen my data asked for, lets the user act on it, and hands its result back. */
    static <T extends Activity> T child(Activity parent, Class<T> screen, Consumer<T> act) {
        // Takes the next activity started for a result and checks its class. It then builds it,
        // lets act drive it, requires it to have finished, and delivers its result code and intent
        // to the parent.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T c = Robolectric.buildActivity(screen, started.intent).setup().get();
        act.accept(c);
        assertTrue(c.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return c;
    }

    /** Opens EditDataActivity from my page, as its "编辑" does, and waits for my data. */
    static EditDataActivity openEditData(Activity myPage, User me) {
        click(myPage, R.id.tvEdit);
        Intent intent = shadowOf(myPage).getNextStartedActivity();
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class, intent).setup().get();
        // The nickname appearing is the sign that the editor has loaded the user's data.
        waitUntil(() -> text(edit, R.id.tvNickname).equals(me.nickname));
        return edit;
    }

    private static void select(Activity a, int wheel, int position) {
        ((WheelView) a.findViewById(wheel)).setSelection(position, false);
        // Idling the main looper runs the selection callbacks, so labels derived from the wheels
        // are up to date before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameBirthdayAndStyleAreSavedAndShownOnMyPage() {
        User me = newUser("旧名", "f");
        ActivityController<MainActivity> main = MyFragmentNew1Test.openMyPage(me);
        EditDataActivity edit = openEditData(main.get(), me);
        // Pausing my page here makes the later resume refresh it, which shows the saved name and
        // age.
        main.pause();

        click(edit, R.id.rlNickname);
        child(edit, EditInputActivity.class, input -> {
            EditText et = input.findViewById(R.id.edit_input_content_et);
            // A nickname of only spaces is refused with a toast, and the screen stays open for
            // another try.
            et.setText("  ");
            click(input, R.id.tvSave);
            assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(input.isFinishing());
            et.setText("新名字");
            click(input, R.id.tvSave);
        });
        waitUntil(() -> me.nickname.equals("新名字"));

        click(edit, R.id.rlBirthday);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        child(edit, EditBirthDayActivity.class, birth -> {
            // The year wheel is taken to start 80 years before the current year, so 1995 sits at
            // index 1995 minus that first year.
            select(birth, R.id.edit_wheel3, 1995 - (year - 80));
            // Month and day indexes are zero-based: month 7 is August and day 24 is the 25th,
            // giving 1995-08-25.
            select(birth, R.id.edit_wheel1, 7);
            select(birth, R.id.edit_wheel2, 24);
            assertEquals("处女座", text(birth, R.id.edit_acconstell));
            // Leaving with back, not a save button, is what commits the chosen birthday.
            click(birth, R.id.base_back_lay);
        });
        waitUntil(() -> me.birthday.equals("1995-08-25"));
        assertEquals("处女座", me.andromeda);

        click(edit, R.id.rlStyle);
        child(edit, EditStyleActivity.class, style -> {
            ListView list = style.findViewById(R.id.edit_selection_listview);
            waitUntil(() -> list.getAdapter().getCount() == 5);
            // Rows 0 and 2 are picked, and the saved style joins their labels with a comma in row
            // order.
            for (int i : new int[]{0, 2}) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
            click(style, R.id.base_right_lay);
        });
        waitUntil(() -> me.style.equals("温柔,知性"));

        // Reopened, the screen shows what the server now holds; my page shows it on return.
        click(edit, R.id.base_back_lay);
        EditDataActivity again = openEditData(main.get(), me);
        // Age is the current year minus the birth year, followed by the sign label.
        assertEquals((year - 1995) + "岁  处女座", text(again, R.id.tvBirthday));
        assertEquals("温柔,知性", text(again, R.id.tvStyle));
        main.resume();
        waitUntil(() -> text(main.get(), R.id.tvName).equals("新名字"));
        assertEquals(String.valueOf(year - 1995), text(main.get(), R.id.tvAge));
    }

    @Test
    public void aHeightOrWeightThatIsNoWholeNumberIsAskedForAgain() {
        // Each case gives a title, the input and the expected toast. "170.5" is not a whole number
        // and the weight is blank, so each is refused with its range message and the screen stays
        // open.
        String[][] cases = {{"身高", "170.5", "身高不能小于100cm或大于240cm哟~"}, {"体重", "  ", "体重不能小于30kg或大于200kg哟~"}};
        for (String[] c : cases) {
            EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class,
                    new Intent().putExtra("title", c[0]).putExtra("content", "")).setup().get();
            ((EditText) input.findViewById(R.id.edit_input_content_et)).setText(c[1]);
            click(input, R.id.tvSave);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(input.isFinishing());
        }
    }

    @Test
    public void anUploadedPhotoShowsToMeAndToOthersAndIsGoneAfterDelete() throws Exception {
        User me = newUser("有图", "f");
        EditDataActivity edit = openEditData(MyFragmentNew1Test.openMyPage(me).get(), me);
        click(edit, R.id.tvAddPhoto);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editimgs_album).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        File photo = new File(edit.getCacheDir(), "mine.jpg");
        // Five bytes are enough, because the test only follows the file through upload and delete.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> me.photos.size() == 1);
        String url = me.photos.get(0);
        // The stored file's name is the last path segment of the URL, used to look it up in the
        // backend's files.
        String name = url.substring(url.lastIndexOf('/') + 1);
        GridView grid = edit.findViewById(R.id.photoGrid);
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add cell

        signIn(newUser("访客", "m"));
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
                new Intent().putExtra("id", me.id)).setup().get();
        // The banner's first child holds one view per photo.
        ViewGroup banner = (ViewGroup) ((ViewGroup) page.findViewById(R.id.photo_banner)).getChildAt(0);
        waitUntil(() -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0).performClick());
        Intent browse = shadowOf(page).getNextStartedActivity();
        // Clicking the photo opens the image pager with exactly that one URL, so its indicator
        // reads 1/1.
        assertArrayEquals(new String[]{url}, browse.getStringArrayExtra("image_urls"));
        assertEquals("1/1", text(Robolectric.buildActivity(ImagePagerActivity.class, browse).setup().get(), R.id.tvIndicator));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editimgs_delete).performClick());
        // Deleting removes both the URL from the user and the stored file.
        waitUntil(() -> me.photos.isEmpty() && backend().files.get(name) == null);
        // With no photos the grid shows no add cell, and the separate add button is visible
        // instead.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tvAddPhoto).getVisibility());
    }

    @Test
    public void aVideoGoesUpInChunksIsMineAndPlaysForOthers() throws Exception {
        User me = newUser("有视频", "f");
        me.reviewState = 0;
        EditDataActivity edit = openEditData(MyFragmentNew1Test.openMyPage(me).get(), me);
        assertEquals("未上传", text(edit, R.id.tvVideo));
        click(edit, R.id.rlVideo);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        byte[] bytes = new byte[1536 * 1024]; // a whole chunk of 1 MiB and a last one
        // A fixed seed makes the bytes repeatable, and the stored file must match them exactly
        // once its chunks are joined.
        new java.util.Random(7).nextBytes(bytes);
        File video = new File(edit.getCacheDir(), "me.mp4");
        Files.write(video.toPath(), bytes);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitUntil(() -> text(edit, R.id.tvVideo).equals("已上传"));
        String name = me.video.substring(me.video.lastIndexOf('/') + 1);
        assertArrayEquals(bytes, backend().files.get(name).bytes);

        signIn(newUser("观众", "m"));
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
                new Intent().putExtra("id", me.id)).setup().get();
        waitUntil(() -> page.findViewById(R.id.userdata_video_lay) != null
                && page.findViewById(R.id.userdata_video_lay).getVisibility() == View.VISIBLE);
        click(page, R.id.video_play_ib);
        // Play opens the full-screen player, whose URL must be the uploaded video's URL.
        assertEquals(me.video, ((JCVideoPlayer) page.findViewById(JCVideoPlayer.FULLSCREEN_ID)).url);

        click(edit, R.id.rlVideo);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick());
        waitUntil(() -> text(edit, R.id.tvVideo).equals("未上传"));
        // Deleting clears the video to an empty string, and the label returns to its not-uploaded
        // text.
        assertEquals("", me.video);
    }
}
