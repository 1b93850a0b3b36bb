package cn.drabefen.beautychat.application;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 融云用户信息缓存: the app's own cache of chat users' info (id, nickname, avatar), which
 * RongYunEvent's user info provider answers from and fills after fetching a user from the server;
 * what it stores it hands on to the IM kit, which shows it.
 * The status string an entry is stored with is not kept: nothing reads it.
 */
public class RongYunContext {
    private static RongYunContext instance;

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();

    private RongYunContext() {
    }

    public static synchronized RongYunContext getInstance() {
        if (instance == null) {
            instance = new RongYunContext();
        }
        return instance;
    }

    /** The cached info of userId, or null when it is not cached. */
    public UserInfo getUserInfoById(String userId) {
        if (userId == null) {
            return null;
        }
        return users.get(userId);
    }

    /** Stores userInfo under its user id, replacing what was there, and refreshes the IM kit's. */
    public void insertOrReplaceUserInfo(UserInfo userInfo, String status) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        users.put(userInfo.getUserId(), userInfo);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }
}
