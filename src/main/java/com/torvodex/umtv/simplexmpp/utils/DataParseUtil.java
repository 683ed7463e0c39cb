package com.torvodex.umtv.simplexmpp.utils;

import com.torvodex.umtv.simplexmpp.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the texts of server replies into values. Null, empty or unreadable texts give 0, "" or a
 * null date instead of an exception.
 */
public class DataParseUtil {

    public static String parseString(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * "true" gives 1, "false" 0, anything else is read as a number.
     */
    public static int parseActivedInt(String value) {
        if ("true".equalsIgnoreCase(parseString(value))) {
            return 1;
        }
        if ("false".equalsIgnoreCase(parseString(value))) {
            return 0;
        }
        return parseInt(value);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (the server's format), or milliseconds since 1970.
     */
    public static Date parseDate(String value) {
        if (parseString(value).matches("\\d{9,}")) {
            return new Date(parseLong(value));
        }
        try {
            return Constants.threadLocalS.get().parse(parseString(value));
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(parseString(value));
        } catch (ParseException e) {
            return null;
        }
    }
}
