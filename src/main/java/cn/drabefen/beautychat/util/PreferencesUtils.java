/*
 * Every method opens the same private-mode file through sp and writes with commit, one commit per
 * put. The one-argument getters pass fixed defaults to the two-argument ones.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's kept settings and signed-in user, in the "wishbank_sp" preference file (the file that
 * MainActivity and UnusuallyStateUtil open by name). Getters without a default answer null for a
 * String, -1 for a number and false for a boolean when the key is absent.
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "wishbank_sp";

    /**
     * The platform caches SharedPreferences by name, so repeated calls here share one instance and
     * its in-memory values.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread and returns whether the write succeeded; the
        // put methods pass that result on.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // -1 cannot be told apart from a stored -1; pass an explicit default where -1 is a valid
        // value.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return sp(context).getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return sp(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return sp(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // False is also what an absent key gives, so a stored false and a missing key look the
        // same.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    /** Removes every kept value, the signed-in user's included. */
    public static boolean clear(Context context) {
        // LoginUtil.logout calls this before Constants.restoreConfig, which then reads the emptied
        // file.
        return sp(context).edit().clear().commit();
    }
}
