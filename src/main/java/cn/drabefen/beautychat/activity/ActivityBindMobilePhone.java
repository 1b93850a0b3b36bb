/*
 * Lets the user bind a mobile number by requesting a verification code for it and then submitting
 * the number with that code. onClick checks the input and then calls getVerifyCode or
 * updateMobile. Each method builds its parameters through ParamsUtil, posts them with HttpUtil and
 * shows a loading dialog that its response callbacks dismiss. One 60-second TimeCount, created in
 * onCreate, is shared by both methods. getVerifyCode starts it once a code is sent, and
 * updateMobile cancels it and resets the send button when the server rejects the update.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBindMobilePhone extends BaseActivity implements View.OnClickListener {

    private EditText edtCode, edtPhone;
    private TextView tvSendCode, tvNext;
    private TimeCount mTimeCount;
    private int activeAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        activeAccount = getIntent().getIntExtra("activeMoney", 0);
        initView();
        // Built once with 60 000 ms in total and 1 000 ms between ticks. It runs only after the
        // server confirms that a code was sent.
        mTimeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops any pending tick from writing to tvSendCode after the
        // screen is gone.
        mTimeCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        setGlobalTitle("手机绑定");
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        tvSendCode = (TextView) findViewById(R.id.tvSendCode);
        tvSendCode.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(this);
    }


    /**
     * An inner, non-static class, so its callbacks can reach the enclosing activity's tvSendCode.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label and re-enables the button, so a new code can be
            // requested.
            tvSendCode.setText("获取验证码");
            tvSendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickable is set to false on every tick, which keeps the button locked for the whole
            // countdown.
            tvSendCode.setClickable(false);
            // Integer division truncates, so 42 500 ms remaining shows "42".
            tvSendCode.setText(millisUntilFinished / 1000 + "");
        }
    }

    public void getVerifyCode(final String phone) {
        showLoadingDialog();

        RequestParams params = ParamsUtil.getParams(this);
        params.put("mobile", phone);
        params.put("type", "2");
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_GET_MOBILE_VERIFICATION_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dissMissLoadingDialog();
                String result = ResponseUtil.parseData(responseBody);
                // An empty body or a literal "{}" counts as a failed request. A body without
                // "state" throws JSONException, which is only logged, so the user sees no toast.
                if (!TextUtils.isEmpty(result) && !result.equals("{}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String state = jsonObject.getString("state");
                        if (state.equals("1")) {
                            // The countdown starts only when state is "1". After any other reply
                            // the button stays clickable, so the user can retry at once.
                            mTimeCount.start();
                            ToastUtils.showToast(ActivityBindMobilePhone.this, "验证码发送成功");
                        } else {
                            // 验证码发送失败
                            ToastUtils.showToast(ActivityBindMobilePhone.this, "验证码发送失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(ActivityBindMobilePhone.this, "数据请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dissMissLoadingDialog();
                ToastUtils.showToast(ActivityBindMobilePhone.this, "网络请求失败，请稍后重试！");
            }
        });
    }


    public void updateMobile(final String mobile, String verificationCode) {
        showLoadingDialog();
        // Defaults to an empty string when no userID has been stored, and the value is sent as it
        // is.
        String userID = PreferencesUtils.getString(this, "userID", "");

        RequestParams params = ParamsUtil.getParams(this);
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        params.put("userID", userID);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_MOBILE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dissMissLoadingDialog();
                String result = ResponseUtil.parseData(responseBody);
                if (!TextUtils.isEmpty(result) && !result.equals("{}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String state = jsonObject.getString("state");
                        // State "1" closes the screen. Any other state falls through to the
                        // rejection branch, which picks one of three messages.
                        if (state.equals("1")) {
                            ToastUtils.showToast(ActivityBindMobilePhone.this, "修改成功");
                            finish();
                        } else {
                            // CountDownTimer.cancel does not call onFinish, so the label and the
                            // clickable flag are reset by hand here.
                            mTimeCount.cancel();
                            tvSendCode.setText("获取验证码");
                            tvSendCode.setClickable(true);
                            // "2" maps to an invalid code and "3" to a number already in use; any
                            // other state gets the generic failure message.
                            if (state.equals("2")) {
                                ToastUtils.showToast(ActivityBindMobilePhone.this, "验证码无效");
                            } else if (state.equals("3")) {
                                ToastUtils.showToast(ActivityBindMobilePhone.this, "手机号码已被别人使用");
                            } else {
                                ToastUtils.showToast(ActivityBindMobilePhone.this, "修改失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(ActivityBindMobilePhone.this, "数据请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only dismisses the dialog and shows no toast, unlike the same
                // callback in getVerifyCode.
                dissMissLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSendCode:
                String phone = edtPhone.getText().toString().trim();
                // Rejects empty input or anything shorter than 11 characters, so a 10-character
                // entry fails. Longer input, or input containing non-digits, passes through to the
                // server.
                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    ToastUtils.showToast(this, "手机号格式非法");
                    return;
                }
                getVerifyCode(phone);
                break;
            case R.id.tvNext:
                String mobile = edtPhone.getText().toString().trim();
                // Repeats the length check because the user may edit the number after requesting
                // the code. The code field is then checked only for being non-empty.
                if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
                    ToastUtils.showToast(this, "手机号格式非法");
                    return;
                }
                String verificationCode = edtCode.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showToast(this, "验证码不能为空");
                    return;
                }
                updateMobile(mobile, verificationCode);
                break;
            case R.id.base_back_lay:
                finish();
                break;
        }
    }
}
