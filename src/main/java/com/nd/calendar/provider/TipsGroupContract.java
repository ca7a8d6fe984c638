package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "tipsgroup" (columns in CalendarDatabaseSchema).
 */
public final class TipsGroupContract {
	public static final String TABLE = "tipsgroup";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private TipsGroupContract() {
	}
}
