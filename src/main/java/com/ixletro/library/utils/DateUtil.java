package com.ixletro.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the backend's times for display and parses the times the app keeps as text
 * ("yyyy-MM-dd HH:mm:ss", or a date "yyyy-MM-dd").
 */
public class DateUtil {

	private static final String LONG_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_DATE = "yyyy-MM-dd";

	public static String getDateTimeFormat(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getDateString(Date date, String pattern) {
		return getDateTimeFormat(pattern, date);
	}

	public static Date getFormatDateLongTime(String time) {
		return parse(time, LONG_TIME);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getDateStringShort() {
		return getDateTimeFormat(SHORT_DATE, new Date());
	}

	/** True when the day of the first date comes before the day of the second. */
	public static boolean isBeforeDate(String date, String endDate) {
		Date first = parse(date, SHORT_DATE);
		Date second = parse(endDate, SHORT_DATE);
		return first != null && second != null && first.before(second);
	}

	private static Date parse(String time, String pattern) {
		if (time == null || time.length() < pattern.length() - 2) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
