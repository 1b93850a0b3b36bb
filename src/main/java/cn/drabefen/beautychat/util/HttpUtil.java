package cn.drabefen.beautychat.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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
}
