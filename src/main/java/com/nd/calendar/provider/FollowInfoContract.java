package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "followinfo" (columns in CalendarDatabaseSchema).
 */
public final class FollowInfoContract {
	public static final String TABLE = "followinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private FollowInfoContract() {
	}
}
