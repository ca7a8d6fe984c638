/*
 * Turns timestamps into short chat-style labels relative to the device clock. formatMessageTime
 * picks one of the fixed SimpleDateFormat patterns by counting back whole days from today's
 * midnight. formatTimestamp and formatDateWithRelativeDay compare calendar fields and build the
 * label from localized string resources read through AppSession.INSTANCE.context, so that context
 * must be set before they run. getWeekdayName maps a Monday-based number to a localized day name.
 */
package com.nd.android.chat.util;

import com.common.AppSession;
import com.nd.android.u.allcommon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTextFormatter {
	private static final SimpleDateFormat todayTimeFormat = new SimpleDateFormat("今天HH:mm");

	private static final SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat("昨天HH:mm");

	private static final SimpleDateFormat beforeYesterdayTimeFormat = new SimpleDateFormat("前天HH:mm");

	private static final SimpleDateFormat todayTimeFormat2 = new SimpleDateFormat("今天HH:mm");

	private static final SimpleDateFormat yesterdayTimeFormat2 = new SimpleDateFormat("昨天HH:mm");

	private static final SimpleDateFormat beforeYesterdayTimeFormat2 = new SimpleDateFormat("前天HH:mm");

	private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

	private static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

	/**
	 * Type 0 uses month-day-time for dates older than the day before yesterday; any other value
	 * uses year-month-day-time. The today, yesterday and day-before patterns are the same in both
	 * sets. Returns "" if formatting throws.
	 */
	public static String formatMessageTime(Date timestamp, int type) {
		SimpleDateFormat todayFormat, yesterdayFormat, beforeYesterdayFormat, otherDayFormat;
		if (type == 0) {
			todayFormat = todayTimeFormat;
			yesterdayFormat = yesterdayTimeFormat;
			beforeYesterdayFormat = beforeYesterdayTimeFormat;
			otherDayFormat = monthDayTimeFormat;
		} else {
			todayFormat = todayTimeFormat2;
			yesterdayFormat = yesterdayTimeFormat2;
			beforeYesterdayFormat = beforeYesterdayTimeFormat2;
			otherDayFormat = fullDateTimeFormat;
		}
		String dateString = "";
		try {
			long timestampMilliseconds, timeInMilliseconds;
			long hours, mins, secs;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(timestamp);
			timestampMilliseconds = calendar.getTimeInMillis();
			Calendar calendar2 = Calendar.getInstance();
			hours = calendar2.get(Calendar.HOUR_OF_DAY);
			mins = calendar2.get(Calendar.MINUTE);
			secs = calendar2.get(Calendar.SECOND);
			// Milliseconds elapsed since today's midnight; at 10:30:00 this is
			// (10*3600+30*60)*1000 = 37,800,000.
			timeInMilliseconds = (hours * 3600 + mins * 60 + secs) * 1000;
			long now = calendar2.getTimeInMillis();
			// Each branch widens the window by one day. At 10:30, a message 11 hours old differs
			// by 39,600,000, which is past 37,800,000 but under 124,200,000, so it is labeled
			// yesterday. Future timestamps give a negative difference and count as today.
			if (now - timestampMilliseconds < timeInMilliseconds) {
				dateString = todayFormat.format(timestamp);
			} else if (now - timestampMilliseconds < timeInMilliseconds + 24 * 3600 * 1000) {
				dateString = yesterdayFormat.format(timestamp);
			} else if (now - timestampMilliseconds < timeInMilliseconds + 2 * 24 * 3600 * 1000) {
				dateString = beforeYesterdayFormat.format(timestamp);
			} else {
				dateString = otherDayFormat.format(timestamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	public static String formatTimestamp(long timestamp, boolean needTime) {
		Date date = new Date(timestamp);
		return formatDateWithRelativeDay(date, needTime);
	}

	public static String formatDateWithRelativeDay(Date date, boolean needTime) {
		StringBuilder sb = new StringBuilder();
		long now = System.currentTimeMillis();
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime(date);
		Calendar todayCal = Calendar.getInstance();
		todayCal.setTimeInMillis(now);
		// A date on the same calendar day shows only hour and minute, so needTime has no effect
		// here.
		if (dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
				&& dateCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
				&& dateCal.get(Calendar.DATE) == todayCal.get(Calendar.DATE)) {
			sb.append(String.format(AppSession.INSTANCE.context.getString(R.string.hhmm), dateCal.get(Calendar.HOUR_OF_DAY),
					dateCal.get(Calendar.MINUTE)));
		} else {

			// startCal and endCal bracket yesterday, from 00:00:00 to 23:59:59.
			Calendar startCal = Calendar.getInstance();
			startCal.setTimeInMillis(now);
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal.add(Calendar.DAY_OF_YEAR, -1);

			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(now);
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			endCal.add(Calendar.DAY_OF_YEAR, -1);

			if (dateCal.getTimeInMillis() >= startCal.getTimeInMillis()
					&& dateCal.getTimeInMillis() < endCal.getTimeInMillis()) {
				sb.append(AppSession.INSTANCE.context.getString(R.string.yesterday));
			} else {
				// Five more days back makes the window run from midnight six days ago to the end
				// of yesterday; a date in that window is labeled with its weekday name.
				startCal.add(Calendar.DAY_OF_YEAR, -5);
				if (dateCal.getTimeInMillis() >= startCal.getTimeInMillis()
						&& dateCal.getTimeInMillis() < endCal.getTimeInMillis()) {
					// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one gives
					// Monday=1 through Saturday=6 and Sunday=0, and getWeekdayName's default
					// branch turns 0 into Sunday.
					sb.append(getWeekdayName(dateCal.get(Calendar.DAY_OF_WEEK) - 1));
				} else {
					// Older dates, and any date after today, show month/day within the current
					// year and year/month/day otherwise.
					if (dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
						sb.append(String.format(AppSession.INSTANCE.context.getString(R.string.mmdd), (dateCal.get(Calendar.MONTH) + 1),
								(dateCal.get(Calendar.DATE))));
					} else {
						sb.append(String.format(AppSession.INSTANCE.context.getString(R.string.yymmdd), (dateCal.get(Calendar.YEAR)),
								(dateCal.get(Calendar.MONTH) + 1), dateCal.get(Calendar.DATE)));
					}
				}
			}
			if (needTime) {
				sb.append(" ").append(
						String.format(AppSession.INSTANCE.context.getString(R.string.hhmm), dateCal.get(Calendar.HOUR_OF_DAY),
								dateCal.get(Calendar.MINUTE)));
			}
		}
		return sb.toString();
	}

	/**
	 * Values 1 to 7 map Monday through Sunday; every other value, including the 0 passed for
	 * Sunday, also yields Sunday.
	 */
	public static String getWeekdayName(int weekday) {
		String result = "";
		switch (weekday) {
		case 1:
			result = AppSession.INSTANCE.context.getString(R.string.monday);
			break;
		case 2:
			result = AppSession.INSTANCE.context.getString(R.string.tuesday);
			break;
		case 3:
			result = AppSession.INSTANCE.context.getString(R.string.wednesday);
			break;
		case 4:
			result = AppSession.INSTANCE.context.getString(R.string.thursday);
			break;
		case 5:
			result = AppSession.INSTANCE.context.getString(R.string.friday);
			break;
		case 6:
			result = AppSession.INSTANCE.context.getString(R.string.saturday);
			break;
		case 7:
			result = AppSession.INSTANCE.context.getString(R.string.sunday);
			break;
		default:
			result = AppSession.INSTANCE.context.getString(R.string.sunday);
		}

		return result;
	}
}
