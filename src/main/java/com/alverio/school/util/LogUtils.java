package com.alverio.school.util;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 类描述: Log工具类
 */
@SuppressLint("SimpleDateFormat")
public class LogUtils {
    /**
     * LOGINFO
     *
     * @param tag
     * @param msg
     */
    public static void logInfo(String tag, String msg) {
        // Each method here drops a null message instead of passing it to android.util.Log, which
        // rejects null text.
        if (msg == null) {
            return;
        }
        Log.i(tag, msg);
    }

    /**
     * LOGDEBUG
     *
     * @param tag
     * @param msg
     */
    public static void logDebug(String tag, String msg) {
        if (msg == null) {
            return;
        }
        Log.d(tag, msg);
    }

    /**
     * LOGERROR
     *
     * @param tag
     * @param msg
     */
    public static void logError(String tag, String msg) {
        if (msg == null) {
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * LOGVERBOSE
     *
     * @param tag
     * @param msg
     */
    public static void logVerbose(String tag, String msg) {
        if (msg == null) {
            return;
        }
        Log.v(tag, msg);
    }
}
