package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "alarminfo" (columns in CalendarDatabaseSchema).
 */
public final class AlarmInfoContract {
	public static final String TABLE = "alarminfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private AlarmInfoContract() {
	}
}
