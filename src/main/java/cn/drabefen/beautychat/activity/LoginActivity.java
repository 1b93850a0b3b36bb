/*
 * Drives sign-in from a dialog whose controls report to this activity's onClick, which dispatches
 * by view id. Mobile sign-in is two chained posts. loginByMobile validates locally, sends the
 * password's MD5, stores the returned secret and ids, and on state 1 calls getUserData.
 * getUserData stores the profile fields and the shared user object, then opens MainActivity and
 * finishes. Third-party sign-in gets the platform profile through the social SDK and hands it on,
 * and onActivityResult must forward to UMShareAPI for that callback to arrive.
 */
package cn.drabefen.beautychat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.LoginResponseBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ThirdLoginUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.LoginDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;

/**
 * 登录
 * <p>
 * A plain page under the sign-in dialog (LoginDialog), whose clicks all come to onClick: sign in by
 * mobile and password, register, forgotten password (RegisterActivity, "type" 0 or 1), Weibo,
 * WeChat and QQ (the platform's profile through UMShareAPI, then ThirdLoginUtils), and close. A
 * signed-in user is kept as ThirdLoginUtils keeps one (entry secret, userID, passwordState, then the
 * user's data) before MainActivity opens. Registered with AppManager, so MainActivity closes it
 * when the third-party path opens MainActivity.
 */
public class LoginActivity extends Activity implements LoginDialog.LoginDialoglistener, View.OnClickListener {

	private LoginDialog loginDialog;
	private Button showBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so the app-wide manager can finish this screen from elsewhere; each
		// path here that finishes it also removes it from that list.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);

		showBtn = (Button) findViewById(R.id.login_show_btn);
		showBtn.setOnClickListener(this);

		showLoginDialog();
	}

	private void showLoginDialog() {
		// The dialog is created once and reused, so pressing the show button again reopens the
		// same instance.
		if (loginDialog == null) {
			loginDialog = new LoginDialog(this, R.style.BaseDialogTheme1, this);
		}
		loginDialog.showDialog(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_show_btn:
				showLoginDialog();
				break;
			case R.id.login_btn:
				// The mobile number is trimmed but the password is not, so surrounding spaces in a
				// password are part of what gets hashed.
				String mobile = loginDialog.login_name.getText().toString().trim();
				String password = loginDialog.login_pwd.getText().toString();
				if (checkInputValid(mobile, password)) {
					loginByMobile(mobile, password);
				}
				break;
			case R.id.login_register:
				startActivity(new Intent(this, RegisterActivity.class).putExtra("type", 0));
				break;
			case R.id.login_forget_pw:
				startActivity(new Intent(this, RegisterActivity.class).putExtra("type", 1));
				break;
			case R.id.login_sina_btn:
				loginByThird(SHARE_MEDIA.SINA);
				break;
			case R.id.login_wechat_btn:
				loginByThird(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.login_qq_btn:
				loginByThird(SHARE_MEDIA.QQ);
				break;
			case R.id.base_back_lay:
				// Dropped from AppManager's list before finishing, as on the successful sign-in
				// path.
				AppManager.getInstance().removeFromStask(this);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 校验输入的手机号和密码
	 */
	private boolean checkInputValid(String mobile, String password) {
		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time: empty number, then a number StringUtils rejects, then empty password; password
		// length and content are not checked.
		if (StringUtils.isEmpty(mobile)) {
			loginDialog.login_name.setError("请输入手机号");
			return false;
		}
		if (!StringUtils.isMobileNumber(mobile)) {
			loginDialog.login_name.setError("请输入正确的手机号");
			return false;
		}
		if (StringUtils.isEmpty(password)) {
			loginDialog.login_pwd.setError("请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * 手机号登录. state 1 signed in; 0 the mobile has no account; 2 wrong password.
	 */
	private void loginByMobile(String mobile, String password) {
		LoadingDialogUtil.showLoadingDialog(this, "登录中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("mobile", mobile);
		// The password goes out only as its MD5 digest; reinforceParams runs after every field is
		// put.
		params.put("password", MD5Util.getMd5(password));
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_LOGIN_BY_MOBILE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The loading dialog is dismissed before any check, since each early return below
				// would otherwise leave it showing.
				LoadingDialogUtil.dismissDialog();
				String result = ResponseUtil.parseData(responseBody);
				// An empty or "{}" body ends the attempt silently, with no toast and no field
				// error.
				if (StringUtils.isEmpty(result) || result.equals("{}")) {
					return;
				}
				if (UnusuallyStateUtil.isUnusuallyState(result)) {
					UnusuallyStateUtil.reLogin(LoginActivity.this, result);
					return;
				}
				LoginResponseBean loginResponseBean = new Gson().fromJson(result, LoginResponseBean.class);
				if (loginResponseBean == null) {
					CommonUtils.showToast(LoginActivity.this, getString(R.string.data_notify_error));
					return;
				}
				switch (loginResponseBean.getState()) {
					case 1:
						// The secret is kept in two static holders and in preferences; the userID
						// saved here is the one getUserData reads back.
						Constants.entrySecretFromService = loginResponseBean.getEntrySecret();
						UrlConstants.EntrySecretFromService = loginResponseBean.getEntrySecret();
						PreferencesUtils.putString(LoginActivity.this, "userID", loginResponseBean.getUserID());
						PreferencesUtils.putString(LoginActivity.this, "passwordState",
								loginResponseBean.getPasswordState());
						PreferencesUtils.putString(LoginActivity.this, "entrySecret", Constants.entrySecretFromService);
						// The screen stays open until the profile request succeeds; if that
						// request fails, the credentials are already stored and the user stays
						// here.
						getUserData();
						break;
					case 0:
						loginDialog.login_name.setError("手机号未注册，请检查账号");
						break;
					case 2:
						loginDialog.login_pwd.setError("密码错误，请重新输入");
						break;
					default:
						CommonUtils.showToast(LoginActivity.this, "登录失败,请稍后重试");
						break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(LoginActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * Loads the signed-in user's data, keeps it as ThirdLoginUtils does, then opens MainActivity.
	 */
	private void getUserData() {
		RequestParams params = ParamsUtil.getParams(this);
		// Reads the userID loginByMobile just saved instead of taking it as an argument, so this
		// must run after that write.
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = ResponseUtil.parseData(responseBody);
				KLog.json(result);
				if (StringUtils.isEmpty(result) || result.equals("{}")) {
					return;
				}
				if (UnusuallyStateUtil.isUnusuallyState(result)) {
					UnusuallyStateUtil.reLogin(LoginActivity.this, result);
					return;
				}
				UserData data = new Gson().fromJson(result, UserData.class);
				PreferencesUtils.putString(LoginActivity.this, "nickName", data.getNickname());
				PreferencesUtils.putInt(LoginActivity.this, "user_level", data.getUserLevel());
				PreferencesUtils.putString(LoginActivity.this, "headUrl", data.getAvatar());
				// userID is written again, now from the profile's id turned into text.
				PreferencesUtils.putString(LoginActivity.this, "userID", data.getId() + "");
				PreferencesUtils.putString(LoginActivity.this, "userNo", data.getNo() + "");
				// The same parsed profile goes to the app-wide Constants holder and to the
				// MySelfInfo singleton.
				Constants.setUserData(data);
				MySelfInfo.getInstance().setSelfInfo(data);
				PreferencesUtils.putInt(LoginActivity.this, "reviewState", data.getReviewState());
				// Starts MainActivity, then drops this screen from AppManager and finishes it, so
				// going back from MainActivity does not return to sign-in.
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				AppManager.getInstance().removeFromStask(LoginActivity.this);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This request showed no loading dialog, so only a toast is needed on failure.
				CommonUtils.showToast(LoginActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * 第三方登录: the platform's profile, then ThirdLoginUtils (account setup for a new account,
	 * otherwise sign-in and MainActivity).
	 */
	private void loginByThird(SHARE_MEDIA platform) {
		UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The profile map is passed on as received; this callback does nothing else, so
				// every later step of third-party sign-in is left to ThirdLoginUtils.
				ThirdLoginUtils.getmInstance(LoginActivity.this).isRegisterByThird(platform, data);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				CommonUtils.showToast(LoginActivity.this, "登录失败,请稍后重试");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				CommonUtils.showToast(LoginActivity.this, "登录取消");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to complete the platform authorization and call the
		// UMAuthListener in loginByThird.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before super.onDestroy.
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		super.onDestroy();
	}
}
