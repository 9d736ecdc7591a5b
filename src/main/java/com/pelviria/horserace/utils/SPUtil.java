/*
 * Every call opens the same private preferences file by name and reads or writes one key, so
 * callers pass only a context, a key and a value.
 */
package com.pelviria.horserace.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings.
 */
public class SPUtil {
    private static final String NAME = "horserace";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A key saved as a string makes getInt throw ClassCastException.
     */
    public static int getInteger(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }
}
