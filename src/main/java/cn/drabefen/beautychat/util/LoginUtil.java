package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.Constants;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import io.rong.imkit.RongIM;

/**
 * Signing out on this device. The server is told beforehand by the caller where it is the user's
 * own choice (SettingActivity posts POST_LOGOUT first); a block or a kick-out comes from the
 * server, which knows already.
 */
public class LoginUtil {

    /**
     * Leaves the IM service and the live/call service, forgets everything kept for the user in
     * the preferences, and resets the session in Constants to match. Closing the screens and
     * opening the login page is left to the caller.
     */
    public static void logout(Context context) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        ILiveLoginManager.getInstance().iLiveLogout(null);
        PreferencesUtils.clear(context);
        Constants.restoreConfig(context);
    }
}
