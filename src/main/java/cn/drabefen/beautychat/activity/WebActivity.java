/*
 * Shows a web page passed in the launching Intent and lets the page's script ask the app to share
 * the user's invitation code. init wires the WebView, registers for login-state events and loads
 * the "url" extra. onEventMainThread keeps loginState current while the page is open. Both the
 * toolbar back button and the hardware back key pass that state to enter, which may open the login
 * or main screen before this activity finishes. onDestroy unregisters from EventBus, destroys the
 * WebView and releases the share popup.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.RecommendBean;
import cn.drabefen.beautychat.bean.event.LoginStateBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.view.ShareUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：Web展示
 *
 */
public class WebActivity extends BaseActivity {

    /**
     * Login outcomes matched by enter; -3, the default read in init, lies outside this set and
     * means no follow-up screen is opened on exit.
     */
    private final int LOGIN_IN_PROGRESS = -2;
    private final int LOGIN_FAILED = -1;
    private final int LOGIN_NO_ACCOUNT = 0;
    private final int LOGIN_SUCCESS = 1;

    /**
     * Replaced in init by the Intent's "loginState" extra, then by each LoginStateBean event.
     */
    private int loginState = LOGIN_IN_PROGRESS;

    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AppManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // Registered here and unregistered in onDestroy, so login events are received only while
        // this activity exists.
        EventBus.getDefault().register(this);
        loginState = getIntent().getIntExtra("loginState", -3);
        web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page script under the name "web_response_native"; only methods
        // marked @JavascriptInterface, here actionFromJsWithParam, can be called.
        web.addJavascriptInterface(this, "web_response_native");
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String titlestr) {
                super.onReceivedTitle(view, titlestr);
                // The page's title becomes the screen title as soon as the WebView reports it.
                setGlobalTitle("" + titlestr);
            }
        };
        web.getSettings().setUseWideViewPort(true);
        // 给 WebView 配置一块安全的缓存区域
        web.getSettings().setDomStorageEnabled(true);
        // 让内容适合WebView的大小
        web.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.getSettings().setLoadWithOverviewMode(true);
        web.setWebChromeClient(wvcc);
        // A plain WebViewClient keeps links the user follows inside this WebView instead of
        // handing them to another app.
        web.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        // With an empty or missing "url" extra nothing is loaded and the WebView stays blank.
        if (!StringUtils.isEmpty(url)) {
            web.loadUrl(url);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_lay:
                // With -3 no follow-up screen is opened and the activity just closes; this branch
                // matches the back-key handling in onKeyDown.
                if (loginState != -3)
                    enter(loginState);

                AppManager.getInstance().removeFromStask(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the WebView's own history is not walked back.
        // Every other key returns false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginState != -3)
                enter(loginState);
            AppManager.getInstance().removeFromStask(this);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // removeAllViews runs before destroy, and the field is cleared so a second pass does
        // nothing. Any exception is only printed, so ShareUtil.destory below still runs.
        try {
            if (web != null) {
                web.removeAllViews();
                web.destroy();
                web = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ShareUtil.destory();
    }

    @Subscribe
    public void onEventMainThread(LoginStateBean loginStateBean) {
        KLog.v("TAG", "loginStateBean---" + loginStateBean.getLoginState());
        // Overwrites whatever the Intent supplied, so the latest event decides what enter does on
        // exit.
        loginState = loginStateBean.getLoginState();
    }

    /**
     * In progress or failed only shows a toast, and the caller still finishes. No account opens
     * LoginActivity and success opens MainActivity; both also close StartupActivity. Any other
     * value does nothing.
     */
    private void enter(int loginState) {
        switch (loginState) {
            case LOGIN_IN_PROGRESS:
                CommonUtils.showToast(WebActivity.this, "登陆中，请稍后...");
                break;
            case LOGIN_FAILED:
                CommonUtils.showToast(WebActivity.this, "登陆失败，请稍后重试！");
                break;
            case LOGIN_NO_ACCOUNT:
                startActivity(new Intent(WebActivity.this, LoginActivity.class));
                AppManager.getInstance().killActivity(StartupActivity.class);
                break;
            case LOGIN_SUCCESS:
                startActivity(new Intent(WebActivity.this, MainActivity.class));
                AppManager.getInstance().killActivity(StartupActivity.class);
                break;
        }
    }

    @JavascriptInterface
    public void actionFromJsWithParam(final String str) {
        // Script calls arrive off the UI thread, so the work is posted to it before any network or
        // popup code runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "Invitation" is the only command handled; any other string is ignored.
                if (str.equals("Invitation")) {
                    getMyInvitationCode();

                }
            }
        });
    }

    /**
     * 获取个人邀请码
     */
    private void getMyInvitationCode() {

        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));

        // Called after userID has been put, so the reinforced params include it.
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_RECOMMENDER_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = ResponseUtil.parseData(responseBody);

                KLog.json(data);


                // An empty body or "{}" means there is no code to share, and no popup or message
                // is shown.
                if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                    RecommendBean recommendBean = new Gson().fromJson(data, RecommendBean.class);

                    // The nickname and avatar come from the stored user data. The stored userID is
                    // passed for both of the last two arguments.
                    ShareUtil.createSharePopWindow(WebActivity.this, false)
                            .initPopData(recommendBean.getCode(),
                                    Constants.getUserData(WebActivity.this).getNickname(),
                                    Constants.getUserData(WebActivity.this).getAvatar(),
                                    PreferencesUtils.getString(WebActivity.this, "userID"),
                                    PreferencesUtils.getString(WebActivity.this, "userID"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                CommonUtils.showToast(WebActivity.this, "获取邀请码失败，请稍后重试！");
            }
        });
    }
}
