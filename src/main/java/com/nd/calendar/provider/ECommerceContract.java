package com.nd.calendar.provider;

import android.net.Uri;

/**
 * The calendar provider's table "ecommerce" (columns in CalendarDatabaseSchema).
 */
public final class ECommerceContract {
	public static final String TABLE = "ecommerce";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CalendarProvider.AUTHORITY + "/" + TABLE);

	private ECommerceContract() {
	}
}
