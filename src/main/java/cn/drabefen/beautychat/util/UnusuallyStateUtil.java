/*
 * Detects server responses that carry one of a fixed set of error codes and reacts to them.
 * isUnusuallyState matches either a bare code body or a JSON body whose err field holds one of two
 * codes. Callers such as updateUserWeiBoData check isUnusuallyState first and pass matching
 * responses to reLogin. reLogin restores the config and, when called from the startup screen,
 * clears preferences and moves to the login screen.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.drabefen.beautychat.activity.LoginActivity;
import cn.drabefen.beautychat.activity.StartupActivity;
import cn.drabefen.beautychat.config.Constants;

import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnusuallyStateUtil {
	/**
	 * Loaded on the first reLogin with a non-null Context and kept for the life of the process.
	 */
	private static SharedPreferences spf;

	/**
	 * 当响应与公共错误码中的任一错误匹配,则返回true,否则返回false
	 */
	public static boolean isUnusuallyState(String response) {
		// Five bare codes match exactly. For a JSON body only MS101 or MS102 in err matches, and
		// optString returns "" when err is absent. Example: {"err":"MS102"} returns true, "1003"
		// returns false, and malformed JSON is caught and returns false.
		if (response.equals("MS101") || response.equals("MS102") || response.equals("1000") || response.equals("1001") || response.equals("1002")) {
			return true;
		} else if (response.startsWith("{")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.optString("err").equals("MS101") || jsonObject.optString("err").equals("MS102")) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * 重新登录
	 */
	public static void reLogin(Context con, String response) {
		if(con!=null){
			KLog.v("TAG", con.getClass().getSimpleName());
			KLog.json(response);

			if (spf == null)
				spf = con.getSharedPreferences("wishbank_sp", Context.MODE_PRIVATE);

			if (con != null) {
				try {
					// Code 1000 always restores the config, but it only navigates to login, clears
					// preferences and finishes when the Context is the startup screen.
					if (response.equals("1000")) {
						Constants.restoreConfig(con);
						if (con instanceof StartupActivity) {
							con.startActivity(new Intent(con, LoginActivity.class));
							PreferencesUtils.clear(con);
							((StartupActivity) con).finish();
						}
					} else {
						// the bare codes are not JSON, so only a body in braces is parsed
						if (response.equals("MS101") || response.startsWith("{") && new JSONObject(response).optString("err").equals("MS101")) {
							Constants.restoreConfig(con);
							CommonUtils.showToast(con, "请求非法，请重试！");
							if (con instanceof StartupActivity) {
								con.startActivity(new Intent(con, LoginActivity.class));
								PreferencesUtils.clear(con);
								AppManager.getInstance().killActivity(StartupActivity.class);
							}
						} else {
							// Every other matching code, for example MS102, 1001 or 1002, only
							// shows a server-error toast with no config reset.
							CommonUtils.showToast(con, "服务器请求异常，是稍后！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
