/*
 * Maps AlarmInfo objects to and from rows of the alarm content provider, reaching the table only
 * through the ContentResolver at AlarmInfoContract.CONTENT_URI. Writes go through toContentValues,
 * which stores the two flags as 0 or 1 and the week as getWeekBinary; reads turn those columns
 * back with a greater-than-zero test and setWeek. Rows are picked by alarmId, except in
 * updateAlarmState, which matches on the time of day. The typed methods catch exceptions, print
 * them and report failure as false instead of throwing.
 */
package com.nd.calendar.cache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.calendar.data.AlarmDao;
import com.nd.calendar.provider.AlarmInfoContract;
import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

public class AlarmStore implements AlarmDao
{
	/**
	 * Deletes the row whose alarmId equals info.alarmId and returns true only if at least one row
	 * was removed; a null info throws inside the try and yields false.
	 */
	public boolean deleteAlarm(Context context, AlarmInfo info)
	{
		boolean result = false;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("alarmId").append("=").append(info.alarmId);
			int rows = context.getContentResolver().delete(AlarmInfoContract.CONTENT_URI, sb.toString(), null);
			if (rows > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Inserts a row without an alarmId column, so the provider chooses the id; on success the id
	 * parsed from the returned URI's last segment is written back into info.alarmId, narrowed to
	 * int.
	 */
	@Override
	public boolean addAlarm(Context context, AlarmInfo info)
	{
		boolean result = false;
		try {
			ContentValues values = toContentValues(info);
			Uri uri = context.getContentResolver().insert(AlarmInfoContract.CONTENT_URI, values);
			if (uri != null) {
				info.alarmId = (int)ContentUris.parseId(uri);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Overwrites the five value columns of the row matching info.alarmId; alarmId itself is never
	 * written, and false means no row matched.
	 */
	@Override
	public boolean updateAlarm(Context context, AlarmInfo info)
	{
		boolean result = false;
		try {
			ContentValues values = toContentValues(info);
			StringBuilder sb = new StringBuilder();
			sb.append("alarmId").append("=").append(info.alarmId);
			int rows = context.getContentResolver().update(AlarmInfoContract.CONTENT_URI, values, sb.toString(), null);
			if (rows > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills the time, flags and week of an existing info from its stored row; a null info or an
	 * alarmId of zero or below is refused before any query.
	 */
	public boolean loadAlarm(Context context, AlarmInfo info)
	{
		if (info != null && info.alarmId > 0) {
			try {
				String[] projections = new String[5];
				projections[0] = "hour";
				projections[1] = "minute";
				projections[2] = "vibrate";
				projections[3] = "week";
				projections[4] = "use";

				StringBuilder sb = new StringBuilder();
				sb.append("alarmId").append("=").append(info.alarmId);
				Cursor cursor = context.getContentResolver().query(AlarmInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
				if (cursor != null) {
					try {
						// The return inside the loop stops at the first matching row, and the
						// finally block still closes the cursor on that path.
						while (cursor.moveToNext()) {
							info.hour = cursor.getInt(0);
							info.minute = cursor.getInt(1);
							// Any positive stored value reads as true, so 1 gives true and 0 gives
							// false.
							info.vibrate = (cursor.getInt(2) > 0);
							info.setWeek(cursor.getInt(3));
							info.use = (cursor.getInt(4) > 0);
							return true;
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Builds the values shared by addAlarm and updateAlarm; for example vibrate true and use false
	 * become vibrate=1 and use=0.
	 */
	private ContentValues toContentValues(AlarmInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("hour", Integer.valueOf(info.hour));
		values.put("minute", Integer.valueOf(info.minute));
		values.put("vibrate", Integer.valueOf(info.vibrate ? 1 : 0));
		values.put("week", Integer.valueOf(info.getWeekBinary()));
		values.put("use", Integer.valueOf(info.use ? 1 : 0));
		return values;
	}

	/**
	 * Appends one AlarmInfo per row matching selection to alarms without clearing it first.
	 * Returns true whenever the provider returned a cursor, even an empty one, and false for a
	 * null list, a null cursor or an exception.
	 */
	private boolean queryAlarms(Context context, ArrayList<AlarmInfo> alarms, String selection)
	{
		if (alarms == null) {
			return false;
		}

		try {
			String[] projections = new String[6];
			projections[0] = "alarmId";
			projections[1] = "hour";
			projections[2] = "minute";
			projections[3] = "vibrate";
			projections[4] = "week";
			projections[5] = "use";

			StringBuilder sb = new StringBuilder();
			// Sort order example: alarms 07:30 id 4, 07:05 id 9 and 07:30 id 2 come back as
			// 07:05/9, 07:30/2, 07:30/4.
			sb.append("hour").append(" asc, ");
			sb.append("minute").append(" asc, ");
			sb.append("alarmId").append(" asc ");
			Cursor cursor = context.getContentResolver().query(AlarmInfoContract.CONTENT_URI, projections, selection, null, sb.toString());
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						AlarmInfo info = new AlarmInfo();
						info.alarmId = cursor.getInt(0);
						info.hour = cursor.getInt(1);
						info.minute = cursor.getInt(2);
						info.vibrate = (cursor.getInt(3) > 0);
						info.setWeek(cursor.getInt(4));
						info.use = (cursor.getInt(5) > 0);
						alarms.add(info);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean loadAll(Context context, ArrayList<AlarmInfo> alarms)
	{
		// A null selection matches every alarm row.
		return queryAlarms(context, alarms, null);
	}

	@Override
	public boolean loadActiveAlarms(Context context, ArrayList<AlarmInfo> alarms)
	{
		// 已启用，且为按周重复的闹钟或今天尚未到点的单次闹钟
		StringBuilder sb = new StringBuilder();
		// Both sides of the time test are minutes since midnight. At 08:15 local time the right
		// side is 8*60+15 = 495, so a one-time alarm at 09:00 (540) is kept, one at 08:00 (480) is
		// dropped, and one at exactly 08:15 is dropped too because the test is strict.
		sb.append("use").append("=1 ");
		sb.append(" and (").append("week").append(">0 or (");
		sb.append("week").append(" <= 0 and (hour * 60 + minute) > ");
		sb.append(" strftime( '%H' , 'now' , 'localtime' ) * 60 + strftime( '%M' , 'now' , 'localtime' ) ))");
		return queryAlarms(context, alarms, sb.toString());
	}

	/**
	 * Switches off (use=0) each one-time alarm, week of 0 or below, set for exactly hour:minute;
	 * repeating alarms at the same time stay on. True if any row changed.
	 */
	@Override
	public boolean updateAlarmState(Context context, int hour, int minute)
	{
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("use", Integer.valueOf(0));

			StringBuilder sb = new StringBuilder();
			sb.append("hour").append("=").append(hour);
			sb.append(" and ").append("minute").append("=").append(minute);
			sb.append(" and ").append("week").append("<=0");
			int rows = context.getContentResolver().update(AlarmInfoContract.CONTENT_URI, values, sb.toString(), null);
			if (rows > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean loadAlarm(Context context, Object filter) {
		// These Object overloads cast to AlarmInfo, so an argument of another type throws
		// ClassCastException here, outside the typed method's try block.
		return loadAlarm(context, (AlarmInfo)filter);
	}
	@Override
	public boolean deleteAlarm(Context context, Object info) {
		return deleteAlarm(context, (AlarmInfo)info);
	}
}
