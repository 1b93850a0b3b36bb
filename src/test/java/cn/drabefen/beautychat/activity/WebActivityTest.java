/*
 * Tests that a web page's "Invitation" action shares the signed-in user's recommend code. Calling
 * the activity's script-facing method opens a share popup. Tapping WeChat then logs a share
 * containing the code under the ShareAction tag, and a success toast follows. The page loaded is
 * about:blank, so only the native side is exercised.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class WebActivityTest extends AppTestCase {

    @Test
    public void aPagesInvitationSharesMyCode() {
        User me = newUser("me", "f");
        signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "about:blank");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // what the page's script calls on its "web_response_native" interface
        web.actionFromJsWithParam("Invitation");
        // The share choices appear in a popup window rather than a dialog, so the application's
        // latest popup is read.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.share_wechat_btn).performClick();
        // The code must appear inside square brackets in a logged share message.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(l -> l.msg.contains("[" + me.recommendCode + "]")));
        waitUntil(() -> " 分享成功啦~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
