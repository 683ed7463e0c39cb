/*
 * Turns dates into short Chinese display labels, relative to the current day and the device's 12-
 * or 24-hour setting. The string entry points parse with the formatter from
 * ThreadUtil.dateFormatHolder and then delegate to formatRelativeTime or formatDateTimeLabel. Both
 * compare the date's calendar fields with the current ones to choose a today, yesterday, this-year
 * or other-year form. formatCompactTimestamp works on a fixed-width digit string, and
 * formatDuration works on a count of seconds.
 */
package com.alverio.school.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
	/**
	 * These two values are what getHourFormat returns; the formatters compare against hour12Mode.
	 */
	private static int hour24Mode = 1;// 24小时模式
	private static int hour12Mode = 0;// 12小时模式

	/**
	 * 把时间字符串时间转成相对时间
	 * 
	 * @param dateTime
	 * @param context
	 * @return
	 */
	public static String formatTimeFromString(String dateTime, Context context) {
		if (TextUtils.isEmpty(dateTime) || context == null)
			return "";
		try {
			// The accepted input pattern is whatever formatter ThreadUtil.dateFormatHolder
			// supplies.
			SimpleDateFormat format = ThreadUtil.dateFormatHolder.get();
			Date date = format.parse(dateTime);
			dateTime = formatRelativeTime(date, context);
		} catch (ParseException e) {
			e.printStackTrace();
			dateTime = "";
		}
		return dateTime;
	}

	/**
	 * 根据date得到距离date的时间
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	public static String formatRelativeTime(Date date, Context context) {
		if (date == null || context == null)
			return "";

		String text = "";
		Calendar sourceCalendar = Calendar.getInstance();
		sourceCalendar.setTime(date);
		int sourceYear = sourceCalendar.get(Calendar.YEAR);
		int sourceMonth = sourceCalendar.get(Calendar.MONTH) + 1;
		int sourceDay = sourceCalendar.get(Calendar.DAY_OF_MONTH);
		// Holds the day of the year; it is used only for the "yesterday" test.
		int sourceDay_of_week = sourceCalendar.get(Calendar.DAY_OF_YEAR);

		Calendar currentCalendar = Calendar.getInstance();

		int destYear = currentCalendar.get(Calendar.YEAR);
		int destMonth = currentCalendar.get(Calendar.MONTH) + 1;
		int destDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int dest_day_of_week = currentCalendar.get(Calendar.DAY_OF_YEAR);

		try {
			// The same calendar day shows only the time.
			if (destYear == sourceYear && sourceMonth == destMonth
					&& sourceDay == destDay) {// 当天
				int hourFormat = TimeFormatter.getHourFormat(context);
				if (hourFormat == TimeFormatter.hour12Mode) // 12小时制
				{
					// AM_PM is 0 for morning and 1 for afternoon.
					int amOrPmValue = sourceCalendar.get(Calendar.AM_PM);

					text = amOrPmValue == 0 ? "上午" : "下午";

					String hourFormat2 = padTwoDigits(sourceCalendar
							.get(Calendar.HOUR));

					// Calendar.HOUR runs 0–11, so 12:05 in the afternoon reads HOUR 0 with PM and
					// is shown as "下午12:05". Half past midnight stays "上午00:30".
					text += TextUtils.equals(hourFormat2, "00")
							&& amOrPmValue == 1 ? "12" : hourFormat2;
					text += ":"
							+ padTwoDigits(sourceCalendar.get(Calendar.MINUTE));
				} else// 24小时制
				{
					text = padTwoDigits(sourceCalendar
							.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ padTwoDigits(sourceCalendar.get(Calendar.MINUTE));
				}
			} else if ((destYear == sourceYear && dest_day_of_week == sourceDay_of_week + 1)
					|| (destYear == sourceYear + 1 && sourceMonth == 12
							&& sourceDay == 31 && destMonth == 1 && destDay == 1)) {
				// Yesterday means the day of the year is exactly one less in the same year, or 31
				// December when today is 1 January.
				text = "昨天";
			} else if (destYear == sourceYear) { // 今年
				// Other days of the current year show as MM-dd, for example "03-07".
				text = padTwoDigits(sourceMonth) + "-" + padTwoDigits(sourceDay);
			} else if (destYear > sourceYear) {
				// Earlier years show as a two-digit year, then month and day; substring(2, 4)
				// keeps the last two digits of a four-digit year.
				text += padTwoDigits(sourceYear).substring(2, 4) + "-"
						+ padTwoDigits(sourceMonth) + "-"
						+ padTwoDigits(sourceDay);
			} else {
				// Dates in a later year than now use the same two-digit-year format.
				text += padTwoDigits(sourceYear).substring(2, 4) + "-"
						+ padTwoDigits(sourceMonth) + "-"
						+ padTwoDigits(sourceDay);
			}
		} catch (StringIndexOutOfBoundsException e) {
			// A year below 1000 pads to fewer than four characters, so substring throws before
			// text is assigned, and the label stays "".
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 格式化日期 返回整个时间
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	public static String formatDateTimeLabel(Date date, Context context) {
		if (date == null || context == null)
			return "";

		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(date);
		int targetYear = targetCalendar.get(Calendar.YEAR);
		int targetMonth = targetCalendar.get(Calendar.MONTH) + 1;
		int targetDay = targetCalendar.get(Calendar.DAY_OF_MONTH);
		int targetDay_of_week = targetCalendar.get(Calendar.DAY_OF_YEAR);

		Calendar currentCalendar = Calendar.getInstance();

		int currentYear = currentCalendar.get(Calendar.YEAR);
		int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int current_day_of_week = currentCalendar.get(Calendar.DAY_OF_YEAR);

		// 日期表示
		String relativeDay = "";
		// For today the day part is empty, so the result starts with the separating space, for
		// example " 14:05".
		if (currentYear == targetYear && targetMonth == currentMonth
				&& targetDay == currentDay) // 当天
			relativeDay = "";
		else if ((currentYear == targetYear && current_day_of_week == targetDay_of_week + 1)
				|| (currentYear == targetYear + 1 && targetMonth == 12
						&& targetDay == 31 && currentMonth == 1 && currentDay == 1)) // 昨天
			relativeDay = "昨天";
		else if (currentYear == targetYear) // 今年
			relativeDay = padTwoDigits(targetMonth) + "-"
					+ padTwoDigits(targetDay);
		else if (currentYear > targetYear)
			relativeDay = padTwoDigits(targetYear).substring(2, 4) + "-"
					+ padTwoDigits(targetMonth) + "-"
					+ padTwoDigits(targetDay);
		else {
			relativeDay = padTwoDigits(targetYear).substring(2, 4) + "-"
					+ padTwoDigits(targetMonth) + "-"
					+ padTwoDigits(targetDay);
		}
		// 小时表示
		String hourText = "";
		int hourFormat = TimeFormatter.getHourFormat(context);
		if (hourFormat == TimeFormatter.hour12Mode) // 12小时制
		{
			// 12小时制计算AM/PM
			int amOrPmValue = targetCalendar.get(Calendar.AM_PM);

			String amOrPmLabel = amOrPmValue == 0 ? "上午" : "下午";

			String hourPart = padTwoDigits(targetCalendar
					.get(Calendar.HOUR));

			String hourFormat2 = TextUtils.equals(hourPart, "00")
					&& amOrPmValue == 1 ? "12" : hourPart;

			hourText = amOrPmLabel + hourFormat2
					+ ":"
					+ padTwoDigits(targetCalendar
							.get(Calendar.MINUTE));
		} else // 24小时制
		{
			hourText = padTwoDigits(targetCalendar
					.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ padTwoDigits(targetCalendar
							.get(Calendar.MINUTE));
		}

		// Unlike formatRelativeTime, the time of day is appended in every case, including
		// yesterday and other years.
		return relativeDay + " " + hourText;
	}

	/**
	 * 格式化一种特殊的时间（yyyyMMddHHmm）
	 * 
	 * @param date
	 * @return
	 */
	public static String formatCompactTimestamp(String date) {
		// Expects at least 12 digits in yyyyMMddHHmm order. A shorter or null input throws inside
		// the try block and returns "".
		String dateStr = "";

		try {
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);
			String hourr = date.substring(8, 10);
			String mintute = date.substring(10, 12);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			Calendar cal = Calendar.getInstance();

			// nowStr is today's date as yyyyMMdd, matched against the first eight characters of
			// the input.
			String nowStr = sdf.format(cal.getTime()).substring(0, 8);

			// cal is left on yesterday; the year check below uses today's year from nowStr.
			cal.add(Calendar.DATE, -1);

			String yesterdayStr = sdf.format(cal.getTime()).substring(0, 8);

			// startsWith compares only the date part; hours and minutes are shown only for today
			// and yesterday.
			if (date.startsWith(nowStr)) {
				dateStr = "今天 " + hourr + ":" + mintute;
			} else if (date.startsWith(yesterdayStr)) {
				dateStr = "昨天 " + hourr + ":" + mintute;
			} else if (year.equals(nowStr.substring(0, 4))) {

				// Same year but not today or yesterday shows MM-dd with no time.
				dateStr = month + "-" + day;
			} else {

				// Other years keep the full four-digit year, unlike the two-digit form in
				// formatRelativeTime.
				dateStr = year + "-" + month + "-" + day;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dateStr;
	}

	private static String padTwoDigits(int value) {
		// Pads single digits only, so 7 becomes "07" while 12 and 2024 pass through unchanged.
		if (value < 10)
			return "0" + value;

		return "" + value;
	}

	/**
	 * 获取时间格式，为了让消息界面显示长时间
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatDuration(int duration) {
		// duration is in seconds; values under 60 show only seconds, for example "45秒".
		if (duration < 60) {
			return duration + "秒";
		} else if (duration < 60 * 60) {
			// 125 seconds gives minute 2 and second 5, shown as "2分5秒".
			int minute = duration / 60;
			int second = duration % 60;

			return minute + "分" + second + "秒";
		} else if (duration < 60 * 60 * 24) {
			// 3725 seconds gives hour 1, minute 62 % 60 = 2 and second 5, shown as "1时2分5秒".
			int hour = duration / 3600;
			int minute = duration % 3600 / 60;
			int second = duration % 60;

			return hour + "时" + minute + "分" + second + "秒";
		}

		// A full day (86400 seconds) or more returns an empty string.
		return "";
	}

	/**
	 * Same parsing as formatTimeFromString, but it always appends the time of day through
	 * formatDateTimeLabel.
	 */
	public static String formatDateTimeFromString(String dateTime, Context context) {
		if (TextUtils.isEmpty(dateTime) || context == null)
			return "";
		try {
			SimpleDateFormat format = ThreadUtil.dateFormatHolder.get();
			Date date = format.parse(dateTime);
			dateTime = formatDateTimeLabel(date, context);
		} catch (ParseException e) {
			e.printStackTrace();
			dateTime = "";
		}
		return dateTime;
	}

	/**
	 * 获取现在时间是24小时还是12小时制
	 * 
	 * @param context
	 * @return
	 */
	public static int getHourFormat(Context context) {
		// Reads the system 12/24-hour preference, which can be unset and therefore null.
		String timeFormatString = Settings.System.getString(
				context.getContentResolver(),
				Settings.System.TIME_12_24);

		// Only the exact value "12" selects 12-hour mode; null, "24" or anything else falls back
		// to 24-hour.
		if (TextUtils.equals(timeFormatString, "12")) {
			return hour12Mode;
		}

		return hour24Mode;
	}
}
