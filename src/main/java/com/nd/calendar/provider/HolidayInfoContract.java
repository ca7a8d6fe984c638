package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "holidayinfo" (columns in CalendarDatabaseSchema).
 */
public final class HolidayInfoContract {
	public static final String TABLE = "holidayinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private HolidayInfoContract() {
	}
}
