package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class WebActivityTest extends AppTestCase {

    @Test
    public void theStartAdvertOpensItsPageAndBackGoesOnIntoTheApp() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        waitUntil(() -> startup.findViewById(R.id.advert_count_down_tv).getVisibility() == View.VISIBLE);
        click(startup, R.id.advert_content_iv);
        WebActivity web = next(startup, WebActivity.class);
        WebView page = web.findViewById(R.id.web);
        assertEquals(backend().root() + "/files/advert_start.html", shadowOf(page).getLastLoadedUrl());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(web, LoginActivity.class);
    }

    @Test
    public void theInvitationPageSharesTheUsersCodeAndTheListenerGetsTheResult() throws Exception {
        User user = newUser("分享", "m");
        signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", backend().root() + "/files/advert_start.html");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebView page = controller.get().findViewById(R.id.web);
        ((WebActivity) shadowOf(page).getJavascriptInterface("web_response_native")).actionFromJsWithParam("Invitation");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow share = app.getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_wechat_btn).performClick();
        assertFalse(share.isShowing());
        waitUntil(() -> " 分享成功啦~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("[" + user.recommendCode + "]"));
        controller.destroy();
    }
}
