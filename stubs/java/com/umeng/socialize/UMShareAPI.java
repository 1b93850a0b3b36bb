/*
 * Stand-in for the Umeng social SDK's entry (com.umeng.socialize.UMShareAPI), a sign-in service
 * here: getPlatformInfo signs in at once and answers the listener (on the main thread) with the
 * user's data as the platform would give it; the ids are the platform's name and an id made once
 * per process, so the same platform gives the same user for the whole run. Results come through
 * the listeners, so onActivityResult has nothing to pass on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PROCESS_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    /** Seconds a Weibo token stays valid, as the platform reports it in expires_in. */
    private static final long WEIBO_TOKEN_SECONDS = 30L * 24 * 60 * 60;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException("no platform to sign in with"));
                    return;
                }
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, userInfo(platform));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sign-in and share answer their listeners directly: no other app's result to read
    }

    private static Map<String, String> userInfo(SHARE_MEDIA platform) {
        String id = platform.name().toLowerCase() + "_" + PROCESS_ID;
        Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        map.put("access_token", "token_" + id);
        map.put("profile_image_url", "");
        switch (platform) {
            case QQ:
            case QZONE:
                map.put("openid", id);
                map.put("screen_name", "QQ用户" + PROCESS_ID.substring(0, 4));
                map.put("gender", "男");
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                map.put("openid", id);
                map.put("unionid", "union_" + id);
                map.put("screen_name", "微信用户" + PROCESS_ID.substring(0, 4));
                map.put("gender", "1");
                break;
            case SINA:
                map.put("id", id);
                map.put("screen_name", "微博用户" + PROCESS_ID.substring(0, 4));
                map.put("gender", "1");
                map.put("verified", "false");
                map.put("expires_in", String.valueOf(WEIBO_TOKEN_SECONDS));
                break;
        }
        return map;
    }
}
