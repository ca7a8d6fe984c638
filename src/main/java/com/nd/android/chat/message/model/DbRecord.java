/*
 * Describes one database row that names its table, fills itself from a Cursor and yields
 * ContentValues for insert or update.
 */
package com.nd.android.chat.message.model;

import android.content.ContentValues;
import android.database.Cursor;

public interface DbRecord {

	String getTableName();

	void readCursor(Cursor cursor);

	ContentValues toContentValues();

	ContentValues toUpdateValues();

	Object getColumnValue(int column);

	long getId();

	Object getPrimaryKey();

}
