/*
 * Lenient parsers that never throw: empty, null or malformed input yields a fallback value instead
 * of an error.
 */
package com.alverio.school.util;

import android.text.TextUtils;

import java.util.Date;

public class ParseUtils {
	public static long parseLongOrZero(String string) {
		if (TextUtils.isEmpty(string)) {
			return 0;
		}

		long value = 0;
		try {
			value = Long.parseLong(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Overflow also falls back: "3000000000" exceeds the int range, so this returns 0 while
	 * parseLongOrZero returns the value.
	 */
	public static int parseIntOrZero(String string) {
		if (TextUtils.isEmpty(string)) {
			return 0;
		}

		int value = 0;
		try {
			value = Integer.parseInt(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * An empty or unparsable string gives the current time, so callers cannot tell it from a real
	 * parsed date.
	 */
	public static Date parseDate(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return new Date();
		}

		Date date = null;

		try {
			date = ThreadUtil.dateFormat.get().parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}
	
	public static String nullToEmpty(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		} else {
			return string;
		}
	}
}
