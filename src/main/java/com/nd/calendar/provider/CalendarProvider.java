/*
 * Exposes the calendar database's tables through a ContentProvider whose uri path names the table
 * directly. Each operation opens the database through the helper built in onCreate. Every write
 * notifies the uri it was given, and cursors from query watch that uri.
 */
package com.nd.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The calendar database behind the *Contract uris: content://AUTHORITY/&lt;table&gt;. An insert whose
 * key matches a stored row replaces that row.
 */
public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.nd.calendar.provider";
	static final String DATABASE = "calendar.db";

	private CalendarDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new CalendarDatabaseHelper(getContext(), DATABASE, null, CalendarDatabaseSchema.VERSION);
		return true;
	}

	private static String table(Uri uri) {
		if (uri.getPathSegments().isEmpty()) {
			throw new IllegalArgumentException("no table in " + uri);
		}
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table(uri));
		Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		// Lets the cursor's observers hear the notifyChange calls that insert, update and delete
		// send for the same uri.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// insertWithOnConflict gives -1 when no row was written; then nothing is notified and null
		// is returned. Otherwise the uri gains the row id, as in .../tipsad/12.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		// Notifies even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.nd.calendar." + table(uri);
	}
}
