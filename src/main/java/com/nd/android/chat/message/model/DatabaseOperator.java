/*
 * Gives access to a MessageDao, plus hooks for creating tables and clearing data.
 */
package com.nd.android.chat.message.model;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseOperator {

	MessageDao getDao();

	void onCreateTables(SQLiteDatabase db);

	void onClear();

}
