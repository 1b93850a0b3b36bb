/*
 * Stands in for Tencent IM's TIMFriendshipManager: keeps each user's profile (nickname, face URL,
 * custom fields) by user id. The logged-in user sets its own; callbacks answer on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final int ERR_NOT_LOGGED_IN = 6014;
    private static TIMFriendshipManager instance;

    /**
     * Profiles live only in this map for the life of the process, unlike Tencent IM, where profile
     * changes are sent to its server.
     */
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static synchronized TIMFriendshipManager getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManager();
        }
        return instance;
    }

    public void setNickName(final String nickName, TIMCallBack cb) {
        TIMUserProfile me = myProfile();
        if (me != null) {
            me.nickName = nickName == null ? "" : nickName;
        }
        answer(me != null, cb);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        TIMUserProfile me = myProfile();
        if (me != null) {
            me.faceUrl = faceUrl == null ? "" : faceUrl;
        }
        answer(me != null, cb);
    }

    public void setCustomInfo(String tag, byte[] value, TIMCallBack cb) {
        TIMUserProfile me = myProfile();
        if (me != null) {
            me.customInfo.put(tag, value);
        }
        answer(me != null, cb);
    }

    synchronized TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }

    private TIMUserProfile myProfile() {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        return me == null ? null : profileOf(me);
    }

    /**
     * The only failure this stub reports is having no signed-in user.
     */
    private static void answer(final boolean ok, final TIMCallBack cb) {
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    cb.onSuccess();
                } else {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }
}
