/*
 * Reads one string from a named SharedPreferences file opened in private mode, giving defValue
 * when the key is missing.
 */
package com.dorvalor.plugin.receiver.util;

import android.content.Context;

/**
 * @Description: SharedPreferences 读取工具
 */

public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static String getString(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
