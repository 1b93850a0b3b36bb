/*
 * Posts one chat record to the server without waiting for the result. The user ids, content, type
 * codes and optional wish and live-record ids go in a request, which is then completed by
 * ParamsUtil. Success responses are passed to ResponseUtil. Failures are dropped silently.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.UrlConstants;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChatRecordUtil {

    /**
     * 信息类型
     */
    public static final int MSG_TEXT = 0;//文字
    public static final int MSG_IMG = 1;//图片
    public static final int MSG_VOICE = 2;//语音

    /**
     * 添加对话记录
     */
    public static void addChat(Context context, String userId, String toUserId,
                               String content, int contentType, int type,
                               String wishId, String liveRecordNowId) {
        // The base params come from ParamsUtil, and reinforceParams runs only after every field is
        // added, so it sees the complete set.
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("toUserID", toUserId);
        params.put("contents", content);
        params.put("type", type);
        params.put("contentsType", contentType);
        // A null id is sent as an empty string, so both the wishID and liveRecordNowID keys are
        // always in the request.
        if (wishId != null)
            params.put("wishID", wishId);
        else
            params.put("wishID", "");
        if (liveRecordNowId != null)
            params.put("liveRecordNowID", liveRecordNowId);
        else
            params.put("liveRecordNowID", "");
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_ADD_CHAT_RECORD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The parsed result is not returned to the caller.
                ResponseUtil.parseData(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

}
