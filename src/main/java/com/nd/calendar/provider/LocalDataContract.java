package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "localdata" (columns in CalendarDatabaseSchema).
 */
public final class LocalDataContract {
	public static final String TABLE = "localdata";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private LocalDataContract() {
	}
}
