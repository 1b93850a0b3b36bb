/*
 * Collects an optional invite code after sign-up, in one of two flows chosen by the registerType
 * extra. In the mobile flow, a non-empty code is first checked by the server, and then the phone
 * number, password, SMS code and invite code are passed on to InitAccountActivity; skipping passes
 * an empty code. In the third-party flow, the code is bound to the stored userID. A bind result of
 * state 0 or 1, or a skip, leads to getUserData, which caches the profile in preferences and
 * shared singletons, opens MainActivity and finishes. All three requests are posted through
 * HttpUtil with params from ParamsUtil, and a failed request shows a toast.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.EditTextUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEt;
    private Button confirmBtn;

    /**
     * Holds the code read on the last confirm; the mobile skip path resets it to empty so
     * InitAccountActivity never receives a code typed earlier.
     */
    private String inviteStr = "";

    private String iphoneStr;
    private String ipwdStr;
    private String icodeStr;
    /**
     * Defaults to REGISTER_BY_MOBILE when the extra is absent; any value other than 0 takes the
     * third-party branches in onClick.
     */
    private int registerType ;
    private final int REGISTER_BY_MOBILE = 0;
    private final int REGISTER_BY_THIRD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        init();
    }

    private void init() {
        setGlobalTitle("邀请码");
        setGlobalRightBtnText("跳过");

        // These extras are only used by goRegister in the mobile flow; in the third-party flow
        // they may be null and stay unused.
        iphoneStr = getIntent().getStringExtra("mobile");
        ipwdStr = getIntent().getStringExtra("password");
        icodeStr = getIntent().getStringExtra("smsCode");
        registerType = getIntent().getIntExtra("registerType", REGISTER_BY_MOBILE);

        codeEt = (EditText) findViewById(R.id.invite_code_et);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        // The layout must give this field a hint, since getHint() is dereferenced without a null
        // check.
        EditTextUtils.initEditText(codeEt, codeEt.getHint().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // In both flows an empty field only shows a toast, so no request is ever sent with
                // an empty code.
                inviteStr = codeEt.getText().toString();
                if (registerType == REGISTER_BY_MOBILE) {
                    if (!StringUtils.isEmpty(inviteStr)) {
                        checkInviteCodeValid();
                    } else {
                        ToastUtils.showToast(this, "请输入邀请码或跳过");
                    }
                } else {
                    if (!StringUtils.isEmpty(inviteStr)) {
                        bindInviteCode();
                    } else {
                        ToastUtils.showToast(this, "请输入邀请码或跳过");
                    }
                }
                break;
            case R.id.base_back_lay:
                finish();
                break;
            // base_right_lay acts as skip: the mobile flow registers with no code, while the
            // third-party flow goes straight to loading the profile without binding anything.
            case R.id.base_right_lay:
                if (registerType == REGISTER_BY_MOBILE) {
                    inviteStr = "";
                    goRegister();
                } else {
                    getUserData();
                }
                break;
        }
    }

    private void goRegister() {
        // The activity is added to AppManager but not finished, so pressing back in
        // InitAccountActivity returns here.
        AppManager.getInstance().addActivity(this);
        Intent intent = new Intent(new Intent(this, InitAccountActivity.class));
        intent.putExtra("mobile", iphoneStr);
        intent.putExtra("password", ipwdStr);
        intent.putExtra("smsCode", icodeStr);
        intent.putExtra("inviteCode", inviteStr);
        startActivity(intent);
    }


    private void checkInviteCodeValid() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("recommendCode", inviteStr);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_CHECK_INVITE_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // A body equal to "MS101" is dropped with no message. Otherwise state 1 proceeds
                // to registration and any other state marks the field invalid. A JSON parse error
                // is only logged, so the user sees nothing.
                if (!json.equals("MS101")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.getInt("state") == 1) {
                            goRegister();
                        } else {
                            codeEt.setError("该邀请码无效");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(RegisterInviteCodeActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }


    private void bindInviteCode() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        params.put("recommendCode", inviteStr);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BINDE_RECOMMEND_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // Empty or "{}" bodies are ignored, and abnormal-state responses go to
                // UnusuallyStateUtil.reLogin before any state is parsed.
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(RegisterInviteCodeActivity.this, json);
                    } else {
                        try {
                            JSONObject object = new JSONObject(json);
                            int state = object.getInt("state");
                            // Trace: state 0 loads the profile with no toast, 1 shows a success
                            // toast and then loads, -1 shows a failure toast, 2 sets a field
                            // error, and any other value does nothing.
                            switch (state) {
                                case -1:
                                    ToastUtils.showToast(RegisterInviteCodeActivity.this, "绑定失败！");
                                    break;
                                case 0:
                                    getUserData();
                                    break;
                                case 1:
                                    ToastUtils.showToast(RegisterInviteCodeActivity.this, "绑定邀请码成功！");
                                    getUserData();
                                    break;
                                case 2:
                                    codeEt.setError("该邀请码不存在，请检查。");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(RegisterInviteCodeActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it finishes just this screen; other keys return false
        // without calling super.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        }
        return result;
    }

    /**
     * Unlike the other two requests, this one does not dismiss the loading dialog. An empty or
     * "{}" body leaves the user on this screen with no message.
     */
    private void getUserData() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    Gson gson = new Gson();
                    // Gson maps the whole body to UserData. The fields are then written to
                    // preferences, Constants and MySelfInfo before MainActivity starts, so the
                    // next screen finds them already set.
                    UserData data = gson.fromJson(json, UserData.class);
                    PreferencesUtils.putString(RegisterInviteCodeActivity.this, "nickName", data.getNickname());
                    PreferencesUtils.putInt(RegisterInviteCodeActivity.this, "user_level", data.getUserLevel());
                    PreferencesUtils.putString(RegisterInviteCodeActivity.this, "headUrl", data.getAvatar());
                    // The id and number are appended to "" so they are stored as strings; userID
                    // is overwritten with the server's value.
                    PreferencesUtils.putString(RegisterInviteCodeActivity.this, "userID", data.getId() + "");
                    PreferencesUtils.putString(RegisterInviteCodeActivity.this, "userNo", data.getNo() + "");
                    Constants.setUserData(data);
                    MySelfInfo.getInstance().setSelfInfo(data);
                    PreferencesUtils.putInt(RegisterInviteCodeActivity.this, "reviewState", data.getReviewState());
                    startActivity(new Intent(RegisterInviteCodeActivity.this, MainActivity.class));
                    finish();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(RegisterInviteCodeActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }
}
