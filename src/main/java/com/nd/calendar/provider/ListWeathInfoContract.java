package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "listweathinfo" (columns in CalendarDatabaseSchema).
 */
public final class ListWeathInfoContract {
	public static final String TABLE = "listweathinfo";
	public static final Uri activeUri = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	/** The same table in the launcher's weather provider, read once to take its cities over. */
	public static final Uri PANDAHOME_URI = Uri.parse("content://com.nd.calendar.PandahomeProvider/" + TABLE);

	private ListWeathInfoContract() {
	}
}
