/*
 * Day lists for months of 31, 30, 29 and 28 days, built once when the class loads.
 */
package com.alverio.school.util;

/**
 * The months and the day lists of the birthday wheels.
 */
public class BirthdayData {
    public static final Integer[] months = range(12);
    public static final Integer[] days31 = range(31);
    public static final Integer[] days30 = range(30);
    public static final Integer[] days29 = range(29);
    public static final Integer[] days28 = range(28);

    /**
     * range(n) holds 1 to n, e.g. range(3) is {1, 2, 3}.
     */
    private static Integer[] range(int last) {
        Integer[] values = new Integer[last];
        for (int i = 0; i < last; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
