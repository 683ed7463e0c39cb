package com.alverio.school.util.log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the log files that were written within a time span, for a requested log upload.
 */
public class LogFileFilter {
    /**
     * Files directly in dirPath last modified between startTime and endTime (milliseconds, both
     * included); an empty list when the folder does not exist.
     */
    public static List<File> filterLogFiles(long startTime, long endTime, String dirPath) {
        List<File> result = new ArrayList<File>();
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            long modified = file.lastModified();
            if (file.isFile() && modified >= startTime && modified <= endTime) {
                result.add(file);
            }
        }
        return result;
    }
}
