/*
 * Enum singleton that lazily opens one writable SQLite database per login session through
 * DatabaseHelper.
 */
package com.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.common.AppSession;

public enum CommonDatabase {
	INSTANCE;

	private final int version = 1;
	private final String dbName = "91uchat_common";
	
	private SQLiteDatabase database;
	private DatabaseHelper helper = null;
	
	
	String currentDbName = dbName;

	// 首次使用时按当前会话打开数据库
	public SQLiteDatabase getDatabase() {
		if (helper == null || database == null) {
			// Must be set before the helper is built, because DatabaseHelper reads currentDbName
			// in its constructor.
			currentDbName = dbName + '_' + AppSession.INSTANCE.getLoginTime();
			helper = new DatabaseHelper(CommonDatabase.this, AppSession.INSTANCE.context);
			database = helper.getWritableDatabase();
		}
		return database;
	}
}
