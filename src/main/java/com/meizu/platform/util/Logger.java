package com.meizu.platform.util;

import android.util.Log;

/**
 * Log lines of the platform classes, handed on to android.util.Log.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void trace(String tag, Throwable e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
