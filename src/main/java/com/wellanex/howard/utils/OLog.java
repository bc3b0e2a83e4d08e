/*
 * Passes messages straight to android.util.Log under the caller's tag; only e(String) supplies its
 * own tag.
 */
package com.wellanex.howard.utils;

import android.util.Log;

/**
 * Log with a default tag for the one-argument forms.
 */
public class OLog {

    /**
     * Tag used only by e(String).
     */
    private static final String TAG = "howard";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
