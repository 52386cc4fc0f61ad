/*
 * Reads and writes single string and int values in a named SharedPreferences file, which is opened
 * in private mode on each call.
 */
package com.jaldara.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地SharedPreferences存取
 *
 */
public class LocalSpfManagerUtils {

    private static SharedPreferences getShared(Context context, String spfName) {
        return context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    }

    public static String getStringShared(Context context, String spfName, String key, String defValue) {
        return getShared(context, spfName).getString(key, defValue);
    }

    public static void putStringShared(Context context, String spfName, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // returned.
        getShared(context, spfName).edit().putString(key, value).commit();
    }

    public static int getIntShared(Context context, String spfName, String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type.
        return getShared(context, spfName).getInt(key, defValue);
    }

    public static void putIntShared(Context context, String spfName, String key, int value) {
        getShared(context, spfName).edit().putInt(key, value).commit();
    }
}
