package com.nd.todo.common.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The owner of a DbOpenHelper implements this. The helper forwards its upgrade and open events
 * here.
 */
public interface DbCallback {
	/**
	 * SQLITE数据库升级时回调函数
	 * 
	 * @param newDb
	 *            SQLITE数据库
	 * @param oldVersion
	 *            oldVersion
	 * @param newVersion
	 *            newVersion(新的数据库版本号)
	 */
	void onDatabaseUpgrade(SQLiteDatabase newDb, int oldVersion, int newVersion);

	/**
	 * SQLITE数据库打开时回调函数
	 * 
	 * @param newDb
	 *            SQLITE数据库
	 */
	void onDatabaseOpened(SQLiteDatabase newDb);
}
