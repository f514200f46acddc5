/*
 * Stores one string under a key in the app's private preferences file "share_data"; apply()
 * commits in memory at once and writes to disk in the background.
 */
package com.valnenix.supermarket_merchant.utils;

import android.content.Context;

/**
 * 本地保存的键值（商户 id 等）
 */
public class SharedPreferencesUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
