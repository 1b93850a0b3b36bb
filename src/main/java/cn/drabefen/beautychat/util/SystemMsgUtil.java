/*
 * Posts a message with content and extra text to one user. The reply passes through
 * ResponseUtil.parseData and the result is dropped, so the caller gets no sign of success or
 * failure.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.UrlConstants;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SystemMsgUtil {
	private static String TAG = "SystemMsgUtil";

	/**
	 * 发送消息
	 */
	public static void getSysMsg(final Context context, String content,
			String extra, long userId) {

		RequestParams params = ParamsUtil.getParams(context);
		// The target user's ID goes out as toUserID; all three fields are put before
		// reinforceParams.
		params.put("toUserID", userId);
		params.put("content", content);
		params.put("extra", extra);
		ParamsUtil.reinforceParams(context, params);
		HttpUtil.post(UrlConstants.POST_SEND_SYSTEM_MSG, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The return value is ignored; only parseData's own handling runs.
						ResponseUtil.parseData(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});
	}
}
