package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "divinehistory" (columns in CalendarDatabaseSchema).
 */
public final class DivineHistoryContract {
	public static final String TABLE = "divinehistory";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private DivineHistoryContract() {
	}
}
