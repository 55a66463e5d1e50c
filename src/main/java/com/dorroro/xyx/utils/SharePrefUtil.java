/*
 * Reads and writes booleans and strings in one private SharedPreferences file, looked up by its
 * fixed name on each call.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取(文件名 config)
 */
public class SharePrefUtil {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context ct) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context ct, String key, boolean value) {
        // apply() writes to disk in the background, but a get in the same process right after
        // already sees the new value.
        getSp(ct).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ct, String key, boolean defValue) {
        return getSp(ct).getBoolean(key, defValue);
    }

    public static void saveString(Context ct, String key, String value) {
        getSp(ct).edit().putString(key, value).apply();
    }

    public static String getString(Context ct, String key, String defValue) {
        return getSp(ct).getString(key, defValue);
    }
}
