/*
 * Runs one screen for both signing up and resetting a password, chosen by the integer "type"
 * intent extra (0 is sign-up). Getting a code first checks on the server whether the phone is
 * registered, then asks for an SMS code, while a 60-second countdown locks the button. Confirming
 * validates the fields locally, then checks the code on the server. On success, sign-up passes the
 * data to the invite-code screen, and reset posts the hashed new password.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.EditTextUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 / 找回密码页面
 * <p>
 * 注册时校验验证码后跳转到邀请码页面，找回密码时直接提交新密码
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * View references looked up once in init(); the click handlers and the countdown read them
	 * afterwards.
	 */
	private Button get_code_btn;
	private Button register_btn;
	private Button cancle;
	private LinearLayout agreementLay;
	private TextView agreement_text;
	private EditText register_name;
	private EditText register_pwd;
	private EditText register_code;
	
	/**
	 * Phone, code and password as typed, copied from the fields on each confirm click; iphoneStr
	 * is also refreshed on each get-code click.
	 */
	private String iphoneStr;
	private String icodeStr;
	private String ipwdStr;
	private String inviteStr;
	/**
	 * Becomes true only when the SMS request returns state 1, and is cleared on every get-code
	 * click, so confirm is blocked until the latest request has succeeded.
	 */
	private boolean hasGetCode = false; // 判断是否获取验证码

	/**
	 * 0:注册 其它:找回密码
	 */
	private int type = 0;

	/**
	 * One countdown shared by the get-code click and every failure path, which cancel it and call
	 * onFinish() to unlock the button at once.
	 */
	private TimeCount timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the countdown no longer updates the button after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	private void init() {
		// A missing extra falls back to 0, so the screen opens in sign-up mode unless a caller
		// asks otherwise.
		type = getIntent().getIntExtra("type", 0);
		get_code_btn = (Button) findViewById(R.id.register_fp_get_sms_code);
		get_code_btn.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.confirm_btn);
		register_btn.setOnClickListener(this);
		register_name = (EditText) findViewById(R.id.register_fp_name_et);
		register_pwd = (EditText) findViewById(R.id.register_fp_pw_et);
		register_code = (EditText) findViewById(R.id.register_fp_code_et);

		agreementLay = (LinearLayout) findViewById(R.id.agreement_lay);
		agreement_text = (TextView) findViewById(R.id.agreement_text);
		agreement_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreement_text.setOnClickListener(this);
		// 60000 ms total with a tick every 1000 ms, so the button shows 59 down to 0 before
		// onFinish restores it.
		timer = new TimeCount(60000, 1000);
		EditTextUtils.initEditText(register_name, register_name.getHint()
				.toString());
		EditTextUtils.initEditText(register_code, register_code.getHint()
				.toString());
		EditTextUtils.initEditText(register_pwd, register_pwd.getHint()
				.toString());
		// Only sign-up shows the agreement row; the button label also hints whether confirm leads
		// to another page or finishes here.
		if (type == 0) {
			setGlobalTitle("注册");
			register_btn.setText("下一步");
			agreementLay.setVisibility(View.VISIBLE);
		} else {
			setGlobalTitle("忘记密码");
			register_btn.setText("确认修改");
			agreementLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			iphoneStr = register_name.getText().toString();
			icodeStr = register_code.getText().toString();
			ipwdStr = register_pwd.getText().toString();
			// The server check runs only when every local check passes; otherwise the first
			// failing field shows its error and nothing is sent.
			if (checkSmsCodeInputValid()) {
				checkSmsCodeValid(icodeStr);
			}
			break;
		case R.id.register_fp_get_sms_code:
			// Cleared before the new request so a code from an earlier request can't satisfy the
			// confirm checks.
			hasGetCode = false;
			getCodeClick();
			break;
		case R.id.agreement_text:
			startActivity(new Intent(this, UseAgreementActivity.class));
			break;
		case R.id.base_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	private void goRegister() {
		// This screen is left open under the invite-code page, unlike the reset path, which
		// finishes it.
		AppManager.getInstance().addActivity(this);
		Intent intent = new Intent(new Intent(this,
				RegisterInviteCodeActivity.class));
		// The password goes on exactly as typed; only requestGetNewPwd hashes it before sending.
		intent.putExtra("mobile", iphoneStr);
		intent.putExtra("password", ipwdStr);
		intent.putExtra("smsCode", icodeStr);
		intent.putExtra("registerType", 0);
		startActivity(intent);
	}

	/**
	 * 校验输入的手机号、验证码和密码
	 */
	private boolean checkSmsCodeInputValid() {
		// Checks run in a fixed order and stop at the first failure. For example, with a valid
		// phone and no code fetched, the code field shows "请先获取验证码" even if a code was typed.
		boolean success = false;

		if (!StringUtils.isEmpty(iphoneStr)) {
			if (StringUtils.isMobileNumber(iphoneStr)) {
				if (hasGetCode) {
					if (!StringUtils.isEmpty(icodeStr)) {
						if (!StringUtils.isEmpty(ipwdStr)) {
							if (StringUtils.isRegularPassword(ipwdStr)) {
								success = true;
							} else {
								register_pwd
										.setError("请输入至少包含一位数字和一位字母的6-15位密码");
							}
						} else {
							register_pwd.setError("请输入密码");
						}
					} else {
						register_code.setError("请输入验证码");
					}
				} else {
					register_code.setError("请先获取验证码");
				}
			} else {
				register_name.setError("请输入正确的手机号");
			}
		} else {
			register_name.setError("请输入手机号");
		}
		return success;
	}

	/**
	 * 获取验证码跟验证手机号
	 */
	private void getCodeClick() {
		// Only emptiness is checked here, not the phone format. The timer starts before the
		// request, so every error path below must reset it.
		iphoneStr = register_name.getText().toString();
		if (CommonUtils.isNetWorkConnected(this)) {
			if (!StringUtils.isEmpty(iphoneStr)) {
				timer.start();
				isAccountExist(iphoneStr, type);
			} else {
				register_name.setError("手机号不能为空");
			}
		} else {
			CommonUtils.showToast(getApplicationContext(), "无可用网络~");
		}
	}

	/**
	 * 联网验证验证码
	 */
	private void checkSmsCodeValid(String inputSmsCode) {
		// Sends the mode along with the code, so the server checks it against the same type used
		// when the code was requested.
		RequestParams params = ParamsUtil.getParams(this);
		params.put("mobile", iphoneStr);
		params.put("type", type);
		params.put("verificationCode", inputSmsCode);
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_CHECK_MOBILE_CODE, params,
				new AsyncHttpResponseHandler() {
					// 获取到结果后做相应的判断和进入响应的页面
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();
						String mResult = ResponseUtil.parseData(arg2);
						// A result equal to "MS101" is dropped with no message, and the field
						// stays unchanged.
						if (!mResult.equals("MS101")) {
							JSONObject jo;
							try {
								jo = new JSONObject(mResult);
								// For any other state the code field is marked wrong. Reset mode
								// then reuses the already validated password.
								if (jo.getInt("state") == 1) {
									if (type == 0) {
										goRegister();
									} else {
										requestGetNewPwd(iphoneStr, ipwdStr);
									}
								} else {
									register_code.setError("验证码错误");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CommonUtils.showToast(RegisterActivity.this,
										"验证失败，请稍后重试");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(RegisterActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * 联网请求获取验证码
	 */
	private void getSmsCode() {
		RequestParams params = ParamsUtil.getParams(this);
		// Reads the phone from the field again rather than from iphoneStr, so an edit made after
		// the existence check is what gets sent.
		params.put("mobile", register_name.getText().toString());
		params.put("type", type);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_GET_MOBILE_VERIFICATION_CODE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();
						String mResult = ResponseUtil.parseData(arg2);
						if (!mResult.equals("MS101")) {
							JSONObject jo;
							try {
								jo = new JSONObject(mResult);
								// State 1 is the only outcome that sets hasGetCode. States 2 and 3
								// and unknown states just show a toast, and the countdown keeps
								// running.
								if (jo.getInt("state") == 1) {
									CommonUtils.showToast(RegisterActivity.this,
											"验证码已发送");
									hasGetCode = true;
								} else if (jo.getInt("state") == 2) {
									CommonUtils.showToast(RegisterActivity.this,
											"手机已注册");
								} else if (jo.getInt("state") == 3) {
									CommonUtils.showToast(RegisterActivity.this,
											"手机未注册");
								} else {
									CommonUtils.showToast(RegisterActivity.this,
											"获取验证码失败，请稍后重试");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// Cancelling alone would leave the button locked; calling
								// onFinish() restores its label and makes it clickable again.
								timer.cancel();
								timer.onFinish();
								CommonUtils.showToast(RegisterActivity.this,
										"获取验证码失败，请稍后重试");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						timer.cancel();
						timer.onFinish();
						CommonUtils.showToast(RegisterActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * 联网判断手机是否存在
	 * 
	 */
	private void isAccountExist(final String mobileStr, final int type) {
		// The dialog shown here is dismissed by this handler, and getSmsCode's handlers dismiss it
		// again later.
		LoadingDialogUtil.showLoadingDialog(this, "获取验证码...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("mobile", mobileStr);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_IS_ACCOUNT_EXIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String mResult = ResponseUtil.parseData(arg2);
						LoadingDialogUtil.dismissDialog();
						JSONObject jo;
						try {
							jo = new JSONObject(mResult);
							// State 0 is treated as "not registered". Sign-up continues only in
							// that case and reset only otherwise; the wrong case stops the
							// countdown and shows a toast.
							if (jo.getInt("state") == 0) {
								if (type == 0) {
									getSmsCode();
								} else {
									timer.cancel();
									timer.onFinish();
									CommonUtils
											.showToast(RegisterActivity.this,
													"该号码暂未注册，请先注册~");
								}

							} else {
								if (type == 0) {
									timer.cancel();
									timer.onFinish();
									CommonUtils
											.showToast(RegisterActivity.this,
													"该号码已注册，请返回登录或使用其它号码注册~");
								} else {
									getSmsCode();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							timer.cancel();
							timer.onFinish();
							CommonUtils.showToast(RegisterActivity.this,
									"获取验证码失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						timer.cancel();
						timer.onFinish();
						CommonUtils.showToast(RegisterActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * 联网请求决找回密码
	 */
	private void requestGetNewPwd(String iphoneStr, String ipwdStr) {
		LoadingDialogUtil.showLoadingDialog(this, "找回密码中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("mobile", iphoneStr);
		params.put("verificationCode", icodeStr);
		// Only the MD5 hash of the new password is sent, together with the code the user entered.
		params.put("newPassword", MD5Util.getMd5(ipwdStr));
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_MODIFY_PWD_BY_MOBILE, params,
				new AsyncHttpResponseHandler() {
					// 获取到结果后做相应的判断和进入响应的页面
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();
						String mResult = ResponseUtil.parseData(arg2);
						// Empty and "{}" replies are ignored. A JSON parse error is only printed,
						// with no toast.
						if (!mResult.equals("")
								&& !mResult.equals("{}")) {
							JSONObject jo;
							try {
								jo = new JSONObject(mResult);
								if (jo.getInt("state") == 1) {
									ToastUtils.showToast(RegisterActivity.this,
											"找回密码成功，返回登录");
									// On success the screen closes with the bottom slide
									// animation, returning to whatever screen opened it.
									RegisterActivity.this.finish();
									RegisterActivity.this
											.overridePendingTransition(
													R.anim.activity_in_from_bottom,
													R.anim.activity_out_from_bottom);
								} else if (jo.getInt("state") == 0) {
									ToastUtils.showToast(RegisterActivity.this,
											"手机号未注册，请检查账号");
								} else if (jo.getInt("state") == 2) {
									ToastUtils.showToast(RegisterActivity.this,
											"验证码无效");
								} else {
									ToastUtils.showToast(RegisterActivity.this,
											"密码修改失败，请稍后重试！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						ToastUtils.showToast(RegisterActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}

	// 定时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Arguments are passed unchanged to CountDownTimer. init() uses 60000 and 1000.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Also called directly by failure handlers to unlock the button early.
			get_code_btn.setText("验证码");
			get_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code_btn.setClickable(false);
			// Shows whole seconds left, rounded down. For example, 42300 ms becomes "42".
			get_code_btn.setText(millisUntilFinished / 1000 + "");

		}
	}

	// 键盘监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly. Any other key returns false without reaching
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
