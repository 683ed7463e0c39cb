package com.meizu.gslb.util;

import android.util.Log;

/**
 * Log lines of the GSLB classes, handed on to android.util.Log.
 */
public class GslbLog {
    private static final String TAG = "Gslb";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }
}
