package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "loadingimgs" (columns in CalendarDatabaseSchema).
 */
public final class LoadingImgsContract {
	public static final String TABLE = "loadingimgs";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private LoadingImgsContract() {
	}
}
