package cn.drabefen.beautychat.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * One shared loopj client for every request of the app. get and post return at once; a handler
 * made on a thread with a Looper (the main thread, for every screen) gets its callbacks on that
 * Looper. postSync runs the request on the calling thread and calls the handler there before it
 * returns, so it must not be called from the main thread.
 */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();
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
