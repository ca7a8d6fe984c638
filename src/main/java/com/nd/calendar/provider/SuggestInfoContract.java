package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "suggestinfo" (columns in CalendarDatabaseSchema).
 */
public final class SuggestInfoContract {
	public static final String TABLE = "suggestinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private SuggestInfoContract() {
	}
}
