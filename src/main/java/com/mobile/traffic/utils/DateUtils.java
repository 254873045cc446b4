/*
 * Formats the device's current time in fixed patterns and builds and shifts Calendar dates. Each
 * format call makes its own SimpleDateFormat, because that class keeps mutable state and one
 * shared instance could garble results across threads.
 */
package com.mobile.traffic.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类; every "current" value is taken from the device clock.
 */
public class DateUtils {

	private static String format(String pattern) {
		// Locale.CHINA gives Chinese names for the EEEE pattern, for example 星期五.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** e.g. "20240503" */
	public static String getDateYyyyMMdd() {
		return format("yyyyMMdd");
	}

	/** e.g. "2024-05-03" */
	public static String getCurrentDate() {
		return format("yyyy-MM-dd");
	}

	/** e.g. "05-03" */
	public static String getMonthDay() {
		return format("MM-dd");
	}

	/** e.g. "2024" */
	public static String getCurrentYear() {
		return format("yyyy");
	}

	/** e.g. "20240503142530" */
	public static String getDateTimeCompact() {
		return format("yyyyMMddHHmmss");
	}

	/** e.g. "2024-05-03 14:25:30" */
	public static String getCurrentDateTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/** e.g. " 5月3日 星期五" */
	public static String getChineseDate() {
		return format(" M月d日 EEEE");
	}

	/**
	 * @param month 1 to 12
	 */
	public static Calendar createCalendar(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Clears the current time of day and other fields, so the calendar holds midnight of the
		// given date.
		calendar.clear();
		// Calendar months count from 0, so month 5 becomes index 4, May.
		calendar.set(year, month - 1, day);
		return calendar;
	}

	public static void addOneDay(Calendar calendar) {
		// add carries into the month and year, so 31 Dec 2024 becomes 1 Jan 2025.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
	}

	public static void subtractOneDay(Calendar calendar) {
		calendar.add(Calendar.DAY_OF_MONTH, -1);
	}
}
