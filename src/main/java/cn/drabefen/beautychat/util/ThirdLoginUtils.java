/*
 * Signs a user in with a QQ, WeChat or Weibo account, using the fields the social SDK returned for
 * that account in a string map. isRegisterByThird asks the server whether the account is known. If
 * it is not, it opens the account setup screen with the map. If it is, it calls loginByThird,
 * which posts the mapped fields and stores the returned user ID and secret in preferences and
 * static config. loginByThird then opens either the invite-code screen or, after getUserData
 * fetches the profile, the main screen. For a verified Weibo account it also queries the Weibo
 * users/show API and passes the result on through updateUserWeiBoData and EventBus events. Every
 * method and callback uses the static Context set by getmInstance, so getmInstance must be called
 * with the current screen first.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.InitAccountActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.RegisterInviteCodeActivity;
import cn.drabefen.beautychat.bean.LoginResponseBean;
import cn.drabefen.beautychat.bean.event.WeiboVerifyBean;
import cn.drabefen.beautychat.bean.event.WeiboVerifySucessfulBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.SerializableStringMap;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose static Context is the one given to the latest getmInstance call. Every method
 * here uses that Context for dialogs, toasts, preferences and starting activities.
 */
public class ThirdLoginUtils {
	private static Context mContext;
	private static ThirdLoginUtils mInstance;

	/**
	 * Private, so getmInstance is the only way to obtain the instance.
	 */
	private ThirdLoginUtils ()
	{}

	/**
	 * The instance is made on the first call; every call stores its Context, the screen that signs
	 * in now.
	 */
	public static ThirdLoginUtils getmInstance(Context mContext)
	{
		if (mInstance == null)
		{
			synchronized (ThirdLoginUtils.class)
			{
				mInstance = new ThirdLoginUtils();
			}
		}
		// Overwritten on every call, even when the instance already exists, so a response that
		// arrives late uses whichever screen called getmInstance most recently.
		ThirdLoginUtils.mContext = mContext;
		return mInstance;
	}

	/**
	 * Expects the social SDK's map keys: openid (QQ, WeChat), unionid (WeChat), id, verified and
	 * expires_in (Weibo), and gender, access_token, profile_image_url and screen_name for all
	 * three.
	 */
	public void loginByThird(final SHARE_MEDIA platform, Map<String, String> map)
	{
		LoadingDialogUtil.showLoadingDialog(mContext, "登录中...");
		RequestParams params=ParamsUtil.getParams(mContext);
		// Stays empty for any platform other than the three handled below.
		String postUrl = "";
		// only the keys are logged, the map carries the access token
		KLog.d("TAG",map.keySet().toString());
		if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.QQ))
		{
			postUrl=UrlConstants.POST_LOGIN_BY_QQ;
			params.put("openID",map.get("openid"));
			// QQ reports gender as Chinese text; the male word maps to "m", the female word to
			// "f", and any other value maps to "n".
			if (map.get("gender").equals("男"))
			{
				params.put("gender","m");
			}
			else if (map.get("gender").equals("女"))
			{
				params.put("gender","f");
			}
			else
			{
				params.put("gender","n");
			}
		}
		else if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.WEIXIN))
		{
			postUrl=UrlConstants.POST_LOGIN_BY_WECHAT;
			params.put("openID",map.get("openid"));
			params.put("unionID",map.get("unionid"));
			// WeChat codes gender numerically: "1" becomes "m", "0" becomes "f", and anything
			// else, such as "2", becomes "n".
			if (map.get("gender").equals("1"))
			{
				params.put("gender","m");
			}
			else if (map.get("gender").equals("0"))
			{
				params.put("gender","f");
			}
			else
			{
				params.put("gender","n");
			}
		}
		else if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.SINA))
		{
			postUrl=UrlConstants.POST_LOGIN_BY_WEIBO;
			params.put("weiboID",map.get("id"));
			// Only the exact string "false" gives 0; "true" or any other value gives 1.
			if (map.get("verified").equals("false"))
			{
				params.put("weiboIsVerified",0);
			}
			else
			{
				params.put("weiboIsVerified",1);
			}
			// Sent empty here; the real verification reason is sent later by updateUserWeiBoData
			// after the Weibo API has been queried.
			params.put("weiboVerification","");
			if (map.get("gender").equals("1"))
			{
				params.put("gender","m");
			}
			else if (map.get("gender").equals("0"))
			{
				params.put("gender","f");
			}
			else
			{
				params.put("gender","n");
			}
		}
		// These fields are common to all platforms; latitude and longitude are whatever
		// TimeAndLoactionUtil last stored in Constants.Location.
		params.put("accessToken",map.get("access_token"));
		params.put("avatar",map.get("profile_image_url"));
		params.put("nickname",map.get("screen_name"));
		params.put("latitude", Constants.Location.lat);
		params.put("longitude", Constants.Location.lng);
		params.put("channel", AnalyticsConfig.getChannel(mContext));
		ParamsUtil.reinforceParams(mContext,params);

		HttpUtil.post(postUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String result = ResponseUtil.parseData(responseBody);
				// Gson returns null for an empty result, which the next check turns into an error
				// toast.
				LoginResponseBean loginResponseBean=new Gson().fromJson(result, LoginResponseBean.class);
				if (loginResponseBean == null) {
					CommonUtils.showToast(mContext, mContext.getString(R.string.data_notify_error));
					return;
				}
				if (loginResponseBean.getState() == 1)
				{
					// The secret is kept in two static places and also persisted, so later
					// requests and later launches can both read it.
					Constants.entrySecretFromService = loginResponseBean.getEntrySecret();
					UrlConstants.EntrySecretFromService = loginResponseBean.getEntrySecret();
					PreferencesUtils.putString(mContext, "userID",
							loginResponseBean.getUserID());
					PreferencesUtils.putString(mContext, "passwordState",
							loginResponseBean.getPasswordState());
					PreferencesUtils.putString(mContext, "entrySecret",
							Constants.entrySecretFromService);
					// Provisional nickname taken from the social profile; getUserData overwrites
					// it with the server's value.
					PreferencesUtils.putString(mContext,"nickName", map.get("screen_name"));
					if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.SINA))
					{
						// expires_in must be a numeric string, because Long.parseLong throws on
						// anything else.
						PreferencesUtils.putLong(mContext,"weibo_expires_time",Long.parseLong(map.get("expires_in")));
						PreferencesUtils.putString(mContext,"weibo_token",map.get("access_token"));
						PreferencesUtils.putString(mContext,"weibo_id",map.get("id"));
						// Only verified Weibo accounts trigger the extra Weibo API query.
						if (map.get("verified").equals("true"))
						{
							getWeiboUserData(map.get("access_token"),map.get("id"));
						}
					}
					// isRegister 1 routes to the invite-code screen; any other value loads the
					// profile and opens the main screen.
					if(loginResponseBean.getIsRegister() == 1){
						//需要绑定邀请码
						goBindRecommendCode();
					}else{
						getUserData(mContext);
					}

				}
				else
				{
					// Any state other than 1 shows the same generic retry toast.
					CommonUtils.showToast(mContext,"登录失败,请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// The dialog is dismissed on both outcomes, so a failed request never leaves the
				// spinner on screen.
				LoadingDialogUtil.dismissDialog();
				error.printStackTrace();
				CommonUtils.showToast(mContext, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * Checks whether the account is already registered. The lookup key is openid for QQ, unionid
	 * for WeChat and id for Weibo.
	 */
	public void isRegisterByThird(final SHARE_MEDIA platform, final Map<String, String> map)
	{
		LoadingDialogUtil.showLoadingDialog(mContext, "登录中...");
		RequestParams params=ParamsUtil.getParams(mContext);
		String postUrl = "";
		if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.QQ))
		{
			postUrl=UrlConstants.POST_IS_REGISTER_QQ;
			params.put("openID",map.get("openid"));
		}
		else if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.WEIXIN))
		{
			postUrl=UrlConstants.POST_IS_REGISTER_WECHAT;
			params.put("unionID",map.get("unionid"));
		}
		else if (platform.toSnsPlatform().mPlatform.equals(SHARE_MEDIA.SINA))
		{
			postUrl=UrlConstants.POST_IS_REGISTER_WEIBO;
			params.put("weiboID",map.get("id"));
		}
		ParamsUtil.reinforceParams(mContext,params);

		HttpUtil.post(postUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String result = ResponseUtil.parseData(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// State 0 means the account is unknown, so the setup screen opens with the
					// isThird flag, the platform and the map. State 1 logs in directly. Any other
					// state only dismisses the dialog.
					if (jsonObject.getInt("state")==0)
					{
						Bundle mBundle = new Bundle();
						// The map is wrapped because putSerializable takes a Serializable and the
						// Map type is not one.
						mBundle.putSerializable("map", new SerializableStringMap(map));
						Intent intent=new Intent(mContext,InitAccountActivity.class);
						intent.putExtra("isThird",true);
						intent.putExtra("platform", platform);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
					else if (jsonObject.getInt("state")==1)
					{
						// Reuses the same map; loginByThird shows its own loading dialog again.
						loginByThird(platform,map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				error.printStackTrace();
				CommonUtils.showToast(mContext, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * Reads the userID that loginByThird stored just before. It saves the profile to preferences,
	 * Constants and MySelfInfo, and only then opens MainActivity. An empty or "{}" response does
	 * nothing at all, with no toast and no screen change.
	 */
	private void getUserData(final Context con) {
		RequestParams params = ParamsUtil.getParams(mContext);
		params.put("userID", PreferencesUtils.getString(con, "userID"));
		ParamsUtil.reinforceParams(mContext, params);

		HttpUtil.post(UrlConstants.POST_USER_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String result = ResponseUtil.parseData(responseBody);
						KLog.json(result);
						if (!StringUtils.isEmpty(result) && !result.equals("{}")) {
							Gson gson = new Gson();
							UserData data = gson.fromJson(result, UserData.class);
							PreferencesUtils.putString(con, "nickName",
									data.getNickname());
							PreferencesUtils.putInt(con, "user_level",
									data.getUserLevel());
							PreferencesUtils.putString(con, "headUrl",
									data.getAvatar());
							// userID is rewritten from the server's profile, replacing the value
							// returned by the login call.
							PreferencesUtils.putString(con, "userID",
									data.getId() + "");
							PreferencesUtils.putString(con, "userNo",
									data.getNo() + "");
							Constants.setUserData(data);
							MySelfInfo.getInstance().setSelfInfo(data);
							PreferencesUtils.putInt(mContext, "reviewState", data.getReviewState());
							Intent intent = new Intent(con, MainActivity.class);
							con.startActivity(intent);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						CommonUtils.showToast(con, "网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * Builds a fresh RequestParams rather than using ParamsUtil.getParams, and calls the Weibo
	 * users/show endpoint directly with the account's token and uid.
	 */
	public void getWeiboUserData(final String token, final String uid)
	{
		RequestParams params=new RequestParams();
		params.put("source","");
		params.put("access_token",token);
		params.put("uid",uid);
		params.put("screen_name","");
		ParamsUtil.reinforceParams(mContext,params);

		HttpUtil.get("https://api.weibo.com/2/users/show.json", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = ResponseUtil.parseData(responseBody);
				KLog.v("TAG",result);
				JSONObject jsonStr;
				try {
					jsonStr = new JSONObject(result);
					// A verified account is bound on the server and a WeiboVerifyBean with true
					// and the reason is posted. Otherwise a bean with false and an empty reason is
					// posted. The numeric id is read as an int and turned into a string.
					if (jsonStr.getBoolean("verified")){
						updateUserWeiBoData(jsonStr.getInt("id")+"",1,jsonStr.getString("verified_reason"));
						EventBus.getDefault().post(new WeiboVerifyBean(jsonStr.getInt("id")+"", true, jsonStr.getString("verified_reason")));
					}
					else {
						EventBus.getDefault().post(new WeiboVerifyBean(jsonStr.getInt("id")+"", false,""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so no event is posted and listeners get no result.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Sends the Weibo binding for the stored userID. On state 1 it saves the reason into the
	 * cached user data and posts WeiboVerifySucessfulBean. State 0 means the Weibo account is
	 * already bound to another user, and any other state shows a generic failure toast.
	 */
	public void updateUserWeiBoData(String weiboId, final int isVerified, final String verifyReason)
	{
		RequestParams params=ParamsUtil.getParams(mContext);
		params.put("userID", PreferencesUtils.getString(mContext, "userID"));
		params.put("weiboID",weiboId);
		params.put("weiboIsVerified",isVerified);
		params.put("weiboVerification",verifyReason);
		ParamsUtil.reinforceParams(mContext, params);

		HttpUtil.post(UrlConstants.POST_WEIBO_VERIFY, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = ResponseUtil.parseData(responseBody);
				// An empty or "{}" body is dropped silently.
				if (StringUtils.isEmpty(result) || result.equals("{}")) return;
				// Session or error codes are handed to reLogin instead of being parsed as a normal
				// reply.
				if (UnusuallyStateUtil.isUnusuallyState(result))
				{
					UnusuallyStateUtil.reLogin(mContext, result);
				}
				else
				{
					try {
						JSONObject jsonObject = new JSONObject(result);
						int state = jsonObject.getInt("state");
						if (state == 1)
						{
							Constants.getUserData(mContext).setWeiboVerification(verifyReason);
							EventBus.getDefault().post(new WeiboVerifySucessfulBean());
						}
						else if (state == 0)
						{
							ToastUtils.showToast(mContext,"该微博账号已被其他账号绑定");
						}
						else
						{
							ToastUtils.showToast(mContext,"绑定失败请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Opens the invite-code screen with empty mobile, password and smsCode and registerType 1, the
	 * route that loginByThird takes for a newly registered third-party account.
	 */
	private void goBindRecommendCode(){
		Intent intent = new Intent(new Intent(mContext, RegisterInviteCodeActivity.class));
		intent.putExtra("mobile","");
		intent.putExtra("password","");
		intent.putExtra("smsCode","");
		intent.putExtra("registerType",1);

		mContext.startActivity(intent);
	}
}
