package com.nd.todo.common;

import java.text.ParseException;
import java.util.Date;

/**
 * Reminder times of schedules: formatting, parsing and the distance from now.
 */
public final class DateUtil {
	private DateUtil() {
	}

	public static String formatNow(String pattern) {
		return DateUtils2.formatNow(pattern);
	}

	public static String format(String pattern, Date date) {
		return DateUtils2.formatDate(pattern, date);
	}

	public static Date parse(String pattern, String text) throws ParseException {
		return DateUtils2.parseDate(pattern, text);
	}

	/** Milliseconds from now to the time "yyyy-MM-dd HH:mm" (negative when past). */
	public static long diffFromNow(String time) throws ParseException {
		return parse("yyyy-MM-dd HH:mm", time).getTime() - System.currentTimeMillis();
	}

	/** The moment minutes before the start time "yyyy-MM-dd HH:mm". */
	public static Date getRemindDate(String start, long minutes) throws ParseException {
		return DateUtils2.minusMinutes(parse("yyyy-MM-dd HH:mm", start), minutes);
	}
}
