package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "tipsad" (columns in CalendarDatabaseSchema).
 */
public final class TipsAdContract {
	public static final String TABLE = "tipsad";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private TipsAdContract() {
	}
}
