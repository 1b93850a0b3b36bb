/*
 * Connects the Rong IM SDK with a token and, when the SDK rejects it, fetches a new one from the
 * app server and connects again. connect registers a callback whose onTokenIncorrect calls
 * getToken. getToken's success path, for a response with code 200, calls connect with the new
 * token and then posts it as a RongCloudTokenBean on EventBus. The shared loading dialog is closed
 * when the connection succeeds or fails, and when the token response cannot be parsed as JSON.
 */
package cn.drabefen.beautychat.im;

import android.content.Context;
import android.util.Log;

import cn.drabefen.beautychat.bean.event.RongCloudTokenBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云im，通过token连接融云IM
 * 存在token失效的问题，重新获取
 */

public class ConnectRongIm {

    public static void connect(String token,final Context context) {

        /**
         * IMKit SDK调用第二步,建立与服务器的连接
         */
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误。可以从下面两点检查
             *  1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
             *  2.  token 对应的 appKey 和工程里设置的 appKey 是否一致
             */
            @Override
            public void onTokenIncorrect() {
                KLog.d("LoginActivity", "--onTokenIncorrect");
                // Starts the token request; if the server answers with code 200, that request
                // calls connect again with the new token, so this callback can run again if the
                // new token is also rejected.
                getToken(context);
            }

            /**
             * 连接融云成功
             * @param userid 当前用户 ID
             */
            @Override
            public void onSuccess(String userid) {
                // Success dismisses the loading dialog. onError logs the error and dismisses the
                // dialog as well.
                LoadingDialogUtil.dismissDialog();

            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                KLog.d("LoginActivity", "--onError" + errorCode);
                // Connection errors are only logged; no new token is requested on this path.
                LoadingDialogUtil.dismissDialog();
            }
        });

    }


    /**
     * 获取token
     */
    public static void getToken(final Context context) {
        RequestParams params = ParamsUtil.getParams(context);
        // The user id comes from the stored preference "userID"; it is put before reinforceParams
        // runs, so that call sees the full parameter set.
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_MSG_TOKEN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = ResponseUtil.parseData(responseBody);
                // An empty body or an empty JSON object is ignored: no reconnect, no event, and
                // the dialog is not closed here.
                if (response.equals("") || response.equals("{}")) {

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Only code 200 leads to a reconnect; any other code ends the callback
                        // silently.
                        if(code == 200) {
                            String token = jsonObject.getString("token");
                            // connect is only started here, so the event below is posted while the
                            // connection is still pending.
                            ConnectRongIm.connect(token, context);
                            EventBus.getDefault().post(new RongCloudTokenBean(token));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogUtil.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A failed request is only logged, and the loading dialog is left as it is.
                Log.v("TAG", "网络请求失败！");
            }
        });


    }
}
