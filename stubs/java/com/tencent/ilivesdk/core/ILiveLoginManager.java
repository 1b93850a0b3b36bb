/*
 * Stands in for Tencent iLive's ILiveLoginManager: signs one user in on this device. Login answers
 * success for any non-empty id and signature (the stand-in has no account server to check the
 * signature against) and an error for an empty one; callbacks answer on the main thread. Nobody
 * signs in elsewhere here, so the status listener is taken only.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final String MODULE = "ILiveSDK";
    private static final int ERR_INVALID_PARAM = 1004;
    private static final int ERR_NOT_LOGGED_IN = 8050;

    private static ILiveLoginManager instance;

    private String myUserId;

    public static synchronized ILiveLoginManager getInstance() {
        if (instance == null) {
            instance = new ILiveLoginManager();
        }
        return instance;
    }

    public void iLiveLogin(String id, String sig, final ILiveCallBack callBack) {
        if (id == null || id.length() == 0 || sig == null || sig.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(MODULE, ERR_INVALID_PARAM, "empty id or signature");
                    }
                }
            });
            return;
        }
        myUserId = id;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public void iLiveLogout(final ILiveCallBack callBack) {
        final boolean wasLoggedIn = myUserId != null;
        myUserId = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (wasLoggedIn) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onError(MODULE, ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    /**
     * The signed-in user's id, or null when nobody is signed in.
     */
    public String getMyUserId() {
        return myUserId;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
