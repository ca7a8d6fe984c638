package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "blackinfo" (columns in CalendarDatabaseSchema).
 */
public final class BlackInfoContract {
	public static final String TABLE = "blackinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private BlackInfoContract() {
	}
}
