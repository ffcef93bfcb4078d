/*
 * Reads and writes ints in the file named by Utils.PREFS_NAME, so its values are shared with
 * Utils' int helpers.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, in the app's preferences file.
 */
public class SpUtil {
    private final SharedPreferences prefs;

    private SpUtil(Context context) {
        // The application context keeps no activity alive. getInstance builds a new wrapper on
        // each call, over the same file.
        prefs = context.getApplicationContext().getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(Context context) {
        return new SpUtil(context);
    }

    public int getIntegerValue(String key) {
        // A missing key reads as 0.
        return prefs.getInt(key, 0);
    }

    public void setIntegerValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
