/*
 * Tests where the startup screen sends the user. It goes to sign-in when there is no saved account
 * or the server no longer knows the saved one, to the main screen for a known account, and through
 * an upgrade dialog when a newer version is offered. Several tests edit the backend's shared seed
 * data, such as the start advert or the version object, and put it back in finally, so later tests
 * still see version 1.0.0 and the advert picture. nextScreen() is the common exit check for most
 * tests.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;
import standin.server.FileStore;
import standin.server.User;

public class StartupActivityTest extends AppTestCase {

    private static String nextScreen(StartupActivity startup) {
        // Peek does not remove the queued start, so the wait can poll it; get then takes it off
        // the queue.
        waitUntil(() -> shadowOf(startup).peekNextStartedActivity() != null);
        Intent next = shadowOf(startup).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withNoAccountTheStartOpensSignInAfterTheAdvertCountDown() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Once the skip countdown is showing, the screen still goes on to sign-in by itself when
        // the countdown ends.
        waitUntil(() -> text(startup, R.id.advert_count_down_tv).startsWith("跳过("));
        assertEquals(LoginActivity.class.getName(), nextScreen(startup));
    }

    @Test
    public void theAdvertOpensItsWebPageAndBackGoesOnIntoTheApp() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        waitUntil(() -> startup.findViewById(R.id.advert_count_down_tv).getVisibility() == View.VISIBLE);
        click(startup, R.id.advert_content_iv);
        WebActivity web = RegisterActivityTest.next(startup, WebActivity.class);
        WebView page = web.findViewById(R.id.web);
        // The advert's page is loaded from the backend's own file path.
        assertEquals(backend().root() + "/files/advert_start.html", shadowOf(page).getLastLoadedUrl());
        // Back on the advert page does not return to the startup screen; with no account saved, it
        // goes on to sign-in.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RegisterActivityTest.next(web, LoginActivity.class);
    }

    @Test
    public void withoutAnAdvertPictureTheStartGoesOnButOpensNothingOnceLeft() {
        JsonObject advert = backend().seed.list("startAdverts").get(0).getAsJsonObject();
        String picture = advert.get("imgSrc").getAsString();
        // The first start advert loses its picture. The old value is kept so that finally can
        // restore it for later tests.
        advert.addProperty("imgSrc", "");
        try {
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), nextScreen(startup));

            StartupActivity left = Robolectric.buildActivity(StartupActivity.class).setup().get();
            left.onBackPressed();
            awaitAnswers();
            // Two seconds of main-looper time are run after the back press, so any start that was
            // delayed would have happened by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(left).peekNextStartedActivity());
        } finally {
            advert.addProperty("imgSrc", picture);
        }
    }

    @Test
    public void aKeptUserIsSignedInByTheStart() {
        User user = newUser("kept", "f");
        signIn(user);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(startup));
    }

    @Test
    public void aKeptAccountTheServerNoLongerKnowsIsSentToSignIn() {
        User user = newUser("gone", "m");
        signIn(user);
        // The user is removed under the store's lock, which orders this with any other code that
        // locks the same store.
        synchronized (backend().store) {
            backend().store.users.remove(user.id);
        }
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(startup));
        // Sending the user to sign-in also clears the saved userID.
        assertNull(PreferencesUtils.getString(startup, "userID"));
    }

    /** Starts with the server offering version 1.0.1 and confirms its dialog (with no cancel when forced). */
    private static File upgrade(boolean forced) {
        // A minVersion equal to the offered 1.0.1 makes the upgrade forced, with no cancel button;
        // 1.0.0 leaves it optional. Callers set latestVersion to 1.0.1 first.
        backend().seed.object("version").addProperty("minVersion", forced ? "1.0.1" : "1.0.0");
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip_text) != null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tip_text);
        assertEquals("最新版本：1.0.1\n更新内容：\n", tip.getText().toString());
        assertEquals(forced ? View.GONE : View.VISIBLE,
                ShadowDialog.getLatestDialog().findViewById(R.id.cancel).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The returned path is where the download is expected, named after the offered version.
        return new File(Environment.getExternalStorageDirectory(), "yoliveupdate_1.0.1.apk");
    }

    @Test
    public void anUnreadableVersionOrBackOnAnOptionalUpgradeGoesOnWhileBackOnAForcedOneCloses() {
        JsonObject version = backend().seed.object("version");
        try {
            // "1.0.1beta" cannot be read as a version, so no dialog appears and the screen goes
            // straight on to sign-in.
            version.addProperty("latestVersion", "1.0.1beta");
            StartupActivity unreadable = Robolectric.buildActivity(StartupActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), nextScreen(unreadable));

            version.addProperty("latestVersion", "1.0.1");
            // Both cases run on the same seed, first the optional upgrade and then the forced one.
            for (boolean forced : new boolean[] {false, true}) {
                version.addProperty("minVersion", forced ? "1.0.1" : "1.0.0");
                StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
                waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.tip_text) != null);
                Dialog upgrade = ShadowDialog.getLatestDialog();
                upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Both the key-down and key-up events are sent, as a real back press would send
                // them.
                upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (forced) {
                    assertTrue(startup.isFinishing());
                } else {
                    assertEquals(LoginActivity.class.getName(), nextScreen(startup));
                }
            }
        } finally {
            version.addProperty("latestVersion", "1.0.0");
            version.addProperty("minVersion", "1.0.0");
        }
    }

    /** What the device's package manager reads from the archive, signed by {@code signer}. */
    private static void archiveSignedBy(File apk, String signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = "cn.drabefen.beautychat";
        info.signatures = new Signature[] {new Signature(signer)};
        // Registers what the package manager reports for that archive path, which is what the app
        // reads when it checks the signer of the downloaded file.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    @Test
    public void theUpgradeDialogDownloadsTheServersFileAndInstallsOnlyASameSignedOne() throws Exception {
        JsonObject version = backend().seed.object("version");
        version.addProperty("latestVersion", "1.0.1");
        try {
            byte[] served;
            // These are the bytes the server serves, which the downloaded file must match exactly.
            try (InputStream in = FileStore.class.getResourceAsStream(FileStore.SEED_FILES + "beautychat.apk")) {
                served = in.readAllBytes();
            }
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            // The installed app is given one signer value. The first download is registered with
            // the same value and the second with a different one.
            shadowOf(pm).getInternalMutablePackageInfo("cn.drabefen.beautychat").signatures =
                    new Signature[] {new Signature("0a0b0c")};

            File apk = upgrade(false);
            archiveSignedBy(apk, "0a0b0c");
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // The install request is started through the application, not the startup activity, so
            // the application's queue is the one watched.
            waitUntil(() -> app.peekNextStartedActivity() != null);
            Intent install = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(apk.getPath(), install.getData().getPath());
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

            File other = upgrade(true);
            archiveSignedBy(other, "0d0e0f");
            // An archive with a different signer is refused with a failure toast, and the
            // downloaded file is deleted.
            waitUntil(() -> "下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(other.exists());
        } finally {
            version.addProperty("latestVersion", "1.0.0");
            version.addProperty("minVersion", "1.0.0");
        }
    }
}
