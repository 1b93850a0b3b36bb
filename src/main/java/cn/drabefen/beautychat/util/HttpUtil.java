package cn.drabefen.beautychat.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared loopj client for every request of the app. get and post return at once; a handler
 * made on a thread with a Looper (the main thread, for every screen) gets its callbacks on that
 * Looper. postSync runs the request on the calling thread and calls the handler there before it
 * returns, so it must not be called from the main thread.
 */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * loopj hands every request the client's one HttpContext; requests at the same time would
         * then read each other's connection from it. Each gets a context of its own over it.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            return super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    private static final SyncHttpClient syncClient = new SyncHttpClient();

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    public static void postSync(String url, RequestParams params, ResponseHandlerInterface handler) {
        syncClient.post(url, params, handler);
    }

    /** What a caller of post with a loading dialog does with the server's answer. */
    public interface OnAnswer {
        void onAnswer(JSONObject jo) throws JSONException;
    }

    /**
     * Posts params to url behind a loading dialog; an answer that is neither empty nor an abnormal
     * state goes to onAnswer.
     */
    public static void post(final Context context, String url, String loading, RequestParams params,
                            final OnAnswer onAnswer) {
        LoadingDialogUtil.showLoadingDialog(context, loading);
        ParamsUtil.reinforceParams(context, params);
        post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(context, json);
                } else {
                    try {
                        onAnswer.onAnswer(new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }
}
