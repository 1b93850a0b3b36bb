/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.userInfoCache.RongUserInfoManager): the kit's
 * user info cache. getUserInfo answers from the cache; on a miss it asks the app's user info provider
 * (caching its answer when the provider was set with caching on), and answers what the provider put
 * in the cache meanwhile (refreshUserInfoCache) when it answers null. A lookup that the provider itself
 * makes for the same user while being asked answers from the cache only, so the two cannot loop.
 */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asking = new HashSet<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProviderAnswers;

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheAnswers) {
        this.provider = provider;
        this.cacheProviderAnswers = cacheAnswers;
    }

    /** Puts (or replaces) a user's info in the cache. */
    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            cache.put(userInfo.getUserId(), userInfo);
        }
    }

    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider p;
        synchronized (this) {
            if (userId == null) {
                return null;
            }
            UserInfo cached = cache.get(userId);
            if (cached != null || provider == null || asking.contains(userId)) {
                return cached;
            }
            asking.add(userId);
            p = provider;
        }
        UserInfo answer = null;
        try {
            answer = p.getUserInfo(userId);
        } finally {
            synchronized (this) {
                asking.remove(userId);
                if (answer != null && cacheProviderAnswers) {
                    cache.put(userId, answer);
                }
            }
        }
        synchronized (this) {
            return answer != null ? answer : cache.get(userId);
        }
    }
}
