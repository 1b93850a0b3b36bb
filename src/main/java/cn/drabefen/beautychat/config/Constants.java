package cn.drabefen.beautychat.config;

import android.content.Context;

import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.PreferencesUtils;

import com.google.gson.Gson;

/**
 * The signed-in session in memory: the entry key and the entry secret the server issued, the IM
 * token, the live-service signature, the last location fix and the user's own data. Everything but
 * the location is also kept in PreferencesUtils (keys "entrySecret", "rytoken", "tlsSign" and
 * "userData"), so initConfig and restoreConfig can bring it back in a new process.
 */
public class Constants {
    /** The client's key, sent RSA-encrypted with a GUID and the time by ParamsUtil. */
    public static final String EntryKey = "Mll";

    /** The secret the server hands out at sign-in; "" while signed out. */
    public static String entrySecretFromService = "";
    /** The IM (RongIM) token; "" until the server has issued one. */
    public static String ryToken = "";
    /** The live and call service's user signature; "" until the server has issued one. */
    public static String tencentSign = "";

    private static final String KEY_ENTRY_SECRET = "entrySecret";
    private static final String KEY_RY_TOKEN = "rytoken";
    private static final String KEY_TENCENT_SIGN = "tlsSign";
    private static final String KEY_USER_DATA = "userData";

    private static UserData userData;

    /**
     * The last location fix. lat and lng stay Double.MIN_VALUE until a fix (or a no-fix answer,
     * which sets them to 0) has come in.
     */
    public static class Location {
        public static double lat = Double.MIN_VALUE;
        public static double lng = Double.MIN_VALUE;
        public static String cityName = "";
    }

    /** Loads the kept session values (entry secret, IM token, live signature) into memory. */
    public static void initConfig(Context context) {
        entrySecretFromService = PreferencesUtils.getString(context, KEY_ENTRY_SECRET, "");
        UrlConstants.EntrySecretFromService = entrySecretFromService;
        ryToken = PreferencesUtils.getString(context, KEY_RY_TOKEN, "");
        tencentSign = PreferencesUtils.getString(context, KEY_TENCENT_SIGN, "");
    }

    /**
     * Makes memory match what is kept again: the session values and the user's own data, as they
     * stand in the preferences (none of them, once the preferences have been cleared).
     */
    public static void restoreConfig(Context context) {
        initConfig(context);
        userData = readUserData(context);
    }

    /** Sets the signed-in user's own data and keeps it for later processes. */
    public static void setUserData(UserData data) {
        userData = data;
        Context context = WBApplication.applicationContext;
        if (context != null) {
            PreferencesUtils.putString(context, KEY_USER_DATA, data == null ? null : new Gson().toJson(data));
        }
    }

    /** The signed-in user's own data, read back from the preferences if this process has none; null if none is kept. */
    public static UserData getUserData(Context context) {
        if (userData == null && context != null) {
            userData = readUserData(context);
        }
        return userData;
    }

    private static UserData readUserData(Context context) {
        String json = PreferencesUtils.getString(context, KEY_USER_DATA);
        if (json == null || json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, UserData.class);
    }
}
