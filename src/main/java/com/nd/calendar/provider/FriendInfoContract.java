package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "friendinfo" (columns in CalendarDatabaseSchema).
 */
public final class FriendInfoContract {
	public static final String TABLE = "friendinfo";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private FriendInfoContract() {
	}
}
