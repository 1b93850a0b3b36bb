/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.UserInfo): a user's id and display name,
 * as the user info provider and cache hand them around (the portrait is taken only).
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
