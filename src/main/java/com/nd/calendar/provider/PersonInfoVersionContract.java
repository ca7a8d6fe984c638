package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "personinfoversion" (columns in CalendarDatabaseSchema).
 */
public final class PersonInfoVersionContract {
	public static final String TABLE = "personinfoversion";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private PersonInfoVersionContract() {
	}
}
