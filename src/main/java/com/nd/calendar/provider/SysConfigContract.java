package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "sysconfig" (columns in CalendarDatabaseSchema).
 */
public final class SysConfigContract {
	public static final String TABLE = "sysconfig";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private SysConfigContract() {
	}
}
