package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "peopinfo" (columns in CalendarDatabaseSchema).
 */
public final class PeopInfoContract {
	public static final String TABLE = "peopinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private PeopInfoContract() {
	}
}
