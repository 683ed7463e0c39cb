package com.torvodex.common.loggermodule;

import android.content.Context;

import java.io.File;

/**
 * Where the app's log files lie: the log4j run log (the "config" asset writes it to
 * files/log/debug), crash dumps and the zips of logs that are uploaded. Each path ends with a
 * separator and its folder exists.
 */
public class LoggerManager {

    public static String getDebugLogFilesDirAbs(Context context) {
        return logDir(context, "debug");
    }

    public static String getDumpLogFilesDirAbs(Context context) {
        return logDir(context, "dump");
    }

    public static String getZipLogFilesDirAbs(Context context) {
        return logDir(context, "zip");
    }

    private static String logDir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "log"), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
