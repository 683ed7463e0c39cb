package com.meizu.platform.util;

/**
 * Small helpers of the platform classes.
 */
public class Utility {

    /** Null-safe comparison of two strings, ignoring case when asked. */
    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
