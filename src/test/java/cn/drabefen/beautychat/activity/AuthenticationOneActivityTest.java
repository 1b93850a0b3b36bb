/*
 * Walks the anchor-request flow from my page: a named screen that refuses to submit without name,
 * ID number and photo, then a waiting screen, then the charge row once an operator passes the
 * request. A second test turns recruiting off in the seeded data and expects the entry to stay
 * shut.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.MyFragmentNew1Test;
import standin.server.StandInServer;
import standin.server.User;

public class AuthenticationOneActivityTest extends AppTestCase {

    @Before
    public void grantCamera() {
        // Granted before each test, so the photo click is expected to start a capture screen for
        // its result rather than ask for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Peeks without consuming the start, so the intent can still be taken afterwards with
     * getNextStartedActivity.
     */
    private static String opened(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aRequestWithNameIdAndPhotoGoesUnderReview() throws Exception {
        User me = newUser("想当主播", "f");
        MainActivity main = MyFragmentNew1Test.openMyPage(me).get();
        click(main, R.id.llAuthentication);
        assertEquals(AuthenticationOneActivity.class.getName(), opened(main));
        AuthenticationOneActivity auth = Robolectric.buildActivity(AuthenticationOneActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        click(auth, R.id.btnSubmit);
        // With the name empty, the error shows on the name field, not as a toast.
        assertEquals("请填写真实姓名", ((EditText) auth.findViewById(R.id.etRealName)).getError().toString());
        ((EditText) auth.findViewById(R.id.etRealName)).setText("李四");
        ((EditText) auth.findViewById(R.id.etIdCard)).setText("11010119900101123X");
        click(auth, R.id.btnSubmit);
        assertEquals("请拍摄认证照片", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.imgAuthPhoto);
        ShadowActivity.IntentForResult shot = shadowOf(auth).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera: three bytes go to the file the screen asked it to write, then
        // RESULT_OK is delivered.
        Files.write(new File(out.getPath()).toPath(), new byte[]{9, 8, 7});
        shadowOf(auth).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitUntil(() -> text(auth, R.id.tvPhotoHint).equals("点击照片可重新拍摄"));
        click(auth, R.id.btnSubmit);
        waitUntil(auth::isFinishing);
        // The server marks a submitted request with state 2, which the following steps treat as
        // under review.
        assertEquals(2, me.reviewState);
        assertEquals(AuthenticationWaitActivity.class.getName(), opened(auth));

        // Under review, my page's entry opens the waiting screen.
        click(main, R.id.llAuthentication);
        assertEquals(AuthenticationWaitActivity.class.getName(), opened(main));

        // The operator approves it: at once I am an anchor, whose page has the charge row.
        try (InputStream in = new URL(backend().root() + StandInServer.REVIEW_PATH + "?pass=1&user=" + me.mobile).openStream()) {
            // Reading the whole answer means the server's handler has run before the state is
            // checked.
            in.readAllBytes();
        }
        // Approval sets the state back to 0; the page only shows the row after it next polls,
        // hence the wait.
        assertEquals(0, me.reviewState);
        waitUntil(() -> find(main, R.id.costManager).getVisibility() == View.VISIBLE);
    }

    @Test
    public void outsideRecruitingTheScreenStaysShut() {
        // The seed outlives the test, so recruiting is turned back on in the finally block for
        // later tests.
        backend().seed.object("review").addProperty("activated", false);
        try {
            MainActivity main = MyFragmentNew1Test.openMyPage(newUser("晚了", "f")).get();
            click(main, R.id.llAuthentication);
            waitUntil(() -> "主播招募结束啦~下一波看你的！".equals(ShadowToast.getTextOfLatestToast()));
            // No screen was started, only the toast shown.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            backend().seed.object("review").addProperty("activated", true);
        }
    }
}
