package com.nd.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.ralrazo.CommData.DateInfo;

/**
 * Date parsing, formatting and day arithmetic. Dates are "yyyy-MM-dd", date-times
 * "yyyy-MM-dd HH:mm:ss"; parse methods give null for text they can't read.
 */
public final class DateUtil {
	private static final long DAY = 24L * 3600 * 1000;
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private DateUtil() {
	}

	public static Date parse(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date parseDate(String s) {
		return parse(s, DATE);
	}

	public static Date parseDate(String s, String pattern) {
		return parse(s, pattern);
	}

	public static Date parseDateWith(String s, String pattern) {
		return parse(s, pattern);
	}

	public static Date parseDateTime(String s) {
		Date d = parse(s, DATE_TIME);
		return d != null ? d : parse(s, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Reads a date-time with seconds, without them, or a bare date.
	 */
	public static Date parseDateString(String s) {
		Date d = parseDateTime(s);
		return d != null ? d : parseDate(s);
	}

	public static boolean isValidDateString(String s) {
		return parseDateString(s) != null;
	}

	public static String formatDate(Date d) {
		return new SimpleDateFormat(DATE).format(d);
	}

	public static String formatDateTime(Date d) {
		return new SimpleDateFormat(DATE_TIME).format(d);
	}

	/**
	 * d on its own day, at the time of day that the date-time text ref holds (d itself when ref
	 * has none), so that whole days can be counted against other times taken from ref.
	 */
	public static Date formatDateWith(Date d, String ref) {
		Date r = ref == null ? null : parseDateString(ref);
		if (d == null || r == null) {
			return d;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(r);
		Calendar out = Calendar.getInstance();
		out.setTime(d);
		out.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		out.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
		out.set(Calendar.SECOND, c.get(Calendar.SECOND));
		out.set(Calendar.MILLISECOND, 0);
		return out.getTime();
	}

	/**
	 * Now, formatted with the pattern s ("yyyy-MM" gives the current month key).
	 */
	public static String hashString(String s) {
		return new SimpleDateFormat(s).format(new Date());
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentKey() {
		return formatDate(new Date());
	}

	public static Date truncateTime(Date d) {
		return d == null ? null : new Date(getDayStart(d.getTime()));
	}

	public static Date truncateDate(Date d) {
		return truncateTime(d);
	}

	/** Midnight of t's day, local time. */
	public static long getDayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Midnight of t's day in China time (GMT+8). */
	public static long getDayTime(long t) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Whole days from a to b, rounded to the nearest day (daylight saving shifts vanish). */
	public static int dayDifference(long a, long b) {
		return (int) Math.round((b - a) / (double) DAY);
	}

	/** 1, 0 or -1 as b's day is after, the same as or before a's day (ScheduleManager.matchRepeat drops a day before the repeat's start on -1). */
	public static int compareDays(long a, long b) {
		long da = getDayStart(a), db = getDayStart(b);
		return da < db ? 1 : (da == db ? 0 : -1);
	}

	public static boolean isSameDay(long a, long b) {
		return compareDays(a, b) == 0;
	}

	public static boolean isToday(long t) {
		return isSameDay(t, System.currentTimeMillis());
	}

	public static boolean isSameDay(DateInfo d1, DateInfo d2) {
		return d1.year == d2.year && d1.month == d2.month && d1.day == d2.day;
	}

	/** A copy of date at midnight. */
	public static DateInfo normalizeDate(DateInfo date) {
		DateInfo d = new DateInfo(date.year, date.month, date.day);
		d.isRunYue = date.isRunYue;
		return d;
	}

	/** A copy of d moved by offset days, keeping its time. */
	public static DateInfo shiftDays(int offset, DateInfo d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d.toDate());
		c.add(Calendar.DATE, offset);
		return new DateInfo(c.getTime());
	}

	/**
	 * True for "MMdd" text naming a possible lunar day: month 1 to 12, day 1 to 30.
	 */
	public static boolean isLunarDate(String mmdd) {
		if (mmdd == null || mmdd.length() != 4) {
			return false;
		}
		try {
			int m = Integer.parseInt(mmdd.substring(0, 2));
			int d = Integer.parseInt(mmdd.substring(2));
			return m >= 1 && m <= 12 && d >= 1 && d <= 30;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The same instant shown as wall time in the zone gmt ("GMT+8"); d when gmt is empty. */
	public static Date convertToTimeZone(Date d, String gmt) {
		if (gmt == null || gmt.length() == 0) {
			return d;
		}
		TimeZone tz = TimeZone.getTimeZone(gmt);
		long t = d.getTime();
		return new Date(t + tz.getOffset(t) - TimeZone.getDefault().getOffset(t));
	}

	/** Now as wall time in the zone gmt. */
	public static Date now(String gmt) {
		return convertToTimeZone(new Date(), gmt);
	}
}
