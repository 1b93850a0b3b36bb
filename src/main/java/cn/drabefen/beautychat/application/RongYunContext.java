package cn.drabefen.beautychat.application;

import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 融云用户信息缓存: the app's own cache of chat users' info (id, nickname, avatar), which
 * RongYunEvent's user info provider answers from and fills after fetching a user from the server.
 * Each entry keeps the status string it was stored with.
 */
public class RongYunContext {
    private static RongYunContext instance;

    private final Map<String, Entry> users = new ConcurrentHashMap<>();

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
        Entry entry = users.get(userId);
        return entry == null ? null : entry.userInfo;
    }

    /** Stores userInfo under its user id, replacing what was there, with the given status. */
    public void insertOrReplaceUserInfo(UserInfo userInfo, String status) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        users.put(userInfo.getUserId(), new Entry(userInfo, status));
    }

    private static final class Entry {
        final UserInfo userInfo;
        final String status;

        Entry(UserInfo userInfo, String status) {
            this.userInfo = userInfo;
            this.status = status;
        }
    }
}
