/*
 * Settings screen that sends each settings row to a sub-screen, clears cached and downloaded
 * files, or logs the user out through an HTTP POST. onCreate builds the layout and calls init,
 * which binds the rows to onClick, shows the app version and calls initCache to put the external
 * cache size into tvCache. initCache runs again after a clear so the label is refreshed. Logout
 * shows a loading dialog and posts the stored userID; when the reply has state 1 it clears the
 * login, finishes the tracked activities and opens the login screen. The activity is registered
 * with AppManager on creation and removed from it when the Back key finishes it.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.DataCleanManager;
import cn.drabefen.beautychat.util.FileDownLoaderUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.LoginUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName().toString();
    private TextView versionTv;// 当前版本号
    private Button sign_out;// 退出按钮
    private SharedPreferences spf;

    private RelativeLayout agreementLay;// 使用协议选项
    private RelativeLayout contactusLay;// 联系客服选项
    private RelativeLayout passwordLay;// 修改密码选项
    private RelativeLayout helpLay;
    private RelativeLayout noticeLay;// 消息推送选项

    private RelativeLayout blackListLay;// 黑名单管理
    private RelativeLayout clearCache;// 清除缓存
    private RelativeLayout rlSecurityManager;// 安全管理
    private TextView tvCache;// 缓存大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registering here lets AppManager.killAllActivities in the logout callback close this
        // screen along with the others.
        AppManager.getInstance().addActivity(this);
        init();
    }

    /**
     * 初始化UI控件
     */
    private void init() {
        setGlobalTitle("系统设置");

        noticeLay = (RelativeLayout) findViewById(R.id.set_notice_alarm);
        noticeLay.setOnClickListener(SettingActivity.this);
        versionTv = (TextView) findViewById(R.id.version_tv);
        agreementLay = (RelativeLayout) findViewById(R.id.set_agreement);
        agreementLay.setOnClickListener(SettingActivity.this);
        contactusLay = (RelativeLayout) findViewById(R.id.set_contactus);
        contactusLay.setOnClickListener(SettingActivity.this);
        passwordLay = (RelativeLayout) findViewById(R.id.set_password);
        passwordLay.setOnClickListener(SettingActivity.this);
        blackListLay = (RelativeLayout) findViewById(R.id.set_manage_blacklist);
        blackListLay.setOnClickListener(SettingActivity.this);
        tvCache = (TextView) findViewById(R.id.tvCache);
        clearCache = (RelativeLayout) findViewById(R.id.clearCache);
        clearCache.setOnClickListener(SettingActivity.this);

        rlSecurityManager = (RelativeLayout) findViewById(R.id.rlSecurityManager);
        rlSecurityManager.setOnClickListener(this);

        sign_out = (Button) this.findViewById(R.id.log_out_btn);
        sign_out.setOnClickListener(SettingActivity.this);
        spf = this.getSharedPreferences("wishbank_sp", MODE_PRIVATE);
        versionTv.setText("BeautyChat "
                + CommonUtils.getSysVersionName(SettingActivity.this));

        //初始化缓存
        initCache();
    }

    private void initCache() {
        // getExternalCacheDir returns null when external storage is not available; the size label
        // then keeps its layout text.
        if (this.getApplication().getExternalCacheDir() != null) {
            try {
                // Any exception from reading the size is only printed, so tvCache keeps its
                // previous value.
                String cache = DataCleanManager.getCacheSize(this.getApplication().getExternalCacheDir());
                tvCache.setText(cache);
                KLog.d(TAG, "缓存大小为:" + cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_notice_alarm:
                AppManager.getInstance().addActivity(this);
                this.startActivity(new Intent(this, SetNoticeAlarmActivity.class));
                break;
            case R.id.set_password://修改密码
                startActivity(new Intent(SettingActivity.this, SetNewPasswordActivity.class));
                break;
            case R.id.set_manage_blacklist:
                startActivity(new Intent(this, ManageBlackListActivity.class));
                break;
            case R.id.clearCache:
                DataCleanManager.cleanApplicationData(this.getApplication());
                //清除下载文件夹下的数据
                File root = new File(FileDownLoaderUtils.basePath);
                // listFiles returns null if the path is not a directory or cannot be read, hence
                // the null check.
                File[] files = root.listFiles();
                if (files != null) {
                    // Only direct children are deleted; File.delete fails on a directory that
                    // still has contents, so nested downloads can remain.
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].exists()) {
                            files[i].delete();
                        }
                    }
                }
                // Re-reads only the external cache directory, so the label does not count the
                // download folder cleared above.
                initCache();
                break;
            case R.id.set_agreement://平台使用协议
                startActivity(new Intent(SettingActivity.this, UseAgreementActivity.class));
                break;
            case R.id.set_contactus://联系客服
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.rlSecurityManager://安全管理
                startActivity(new Intent(this, DisclaimerActivity.class));
                break;
            case R.id.log_out_btn://注销登录
                logOut();
                break;
            case R.id.base_back_lay://返回
                // Finishes without calling removeFromStask, unlike the Back key path in onKeyDown.
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back after the activity has left AppManager's list; every other
        // key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().removeFromStask(this);
            this.finish();
            return true;
        }
        return false;
    }

    /**
     * 退出接口
     */
    private void logOut() {
        // The dialog is dismissed in both onSuccess and onFailure, so every completed request
        // closes it.
        LoadingDialogUtil.showLoadingDialog(SettingActivity.this, "退出登录中...");
        RequestParams params = ParamsUtil.getParams(SettingActivity.this);
        // The userID saved in preferences identifies the session being ended.
        params.put("userID", PreferencesUtils.getString(SettingActivity.this, "userID"));
        // Called after userID is put, so it acts on the full parameter set.
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_LOGOUT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String jsonStr = ResponseUtil.parseData(responseBody);
                // An empty body or an empty JSON object ends the callback silently: no toast, and
                // the user stays logged in.
                if (jsonStr.equals("") || jsonStr.equals("{}")) {
                    return;
                } else {
                    // Replies flagged as an unusual state go to reLogin, and their "state" field
                    // is never read here.
                    if (UnusuallyStateUtil.isUnusuallyState(jsonStr)) {
                        UnusuallyStateUtil.reLogin(SettingActivity.this, jsonStr);
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // getInt throws JSONException when "state" is missing or not numeric,
                            // which lands in the catch below.
                            int state = jsonObj.getInt("state");
                            if (state == 1) {// 成功
                                // Local login data is cleared first, then the tracked activities
                                // are finished, then the login screen is started from this
                                // activity's context.
                                LoginUtil.logout(SettingActivity.this);
                                AppManager.getInstance().killAllActivities();
                                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                // Finishing explicitly closes this screen even if
                                // killAllActivities did not.
                                SettingActivity.this.finish();
                            } else {
                                CommonUtils.showToast(SettingActivity.this, "退出登录失败！");
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; the dialog is already gone and
                            // the user sees no message.
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                // Covers non-2xx responses and network errors alike, with one generic retry
                // message.
                CommonUtils.showToast(SettingActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }
}
