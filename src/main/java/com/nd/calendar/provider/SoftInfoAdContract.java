package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "softinfoad" (columns in CalendarDatabaseSchema).
 */
public final class SoftInfoAdContract {
	public static final String TABLE = "softinfoad";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private SoftInfoAdContract() {
	}
}
