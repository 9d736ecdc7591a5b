/*
 * Logs debug text under one tag; a null message is logged as "null".
 */
package com.pelviria.horserace.utils;

import android.util.Log;

public class Logcat {
    private static final String TAG = "horserace";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
