/*
 * Abstract base for SQLite helpers that reports failures as return values instead of exceptions:
 * execSql gives 0 or a string resource ID, and rawQuery gives a null cursor. execSql and rawQuery
 * both work on the database field, so a subclass's doOpenDatabase must set it before they are
 * called.
 */
package com.nd.todo.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common2.R;

/*
 * 数据库基本帮助类
 */
public abstract class BaseDbHelper implements DbCallback {
	protected String logTag = "BaseDBHelper";
	protected DbOpenHelper dbHelper = null;
	protected SQLiteDatabase database = null;
	protected String dbName = null;

	public static void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

	/**
	 * openDatabase returns this method's result unchanged.
	 */
	protected abstract int doOpenDatabase(Context ctx, String dbName);
	/**
	 * @see DbCallback#onDatabaseUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      int, int)
	 */
	@Override
	public void onDatabaseUpgrade(SQLiteDatabase newDb, int oldVersion,
			int newVersion) {
		// 子类实现
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		try {
			if (dbHelper != null) {
				dbHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// dbHelper is closed but its reference is kept. Once database is null, execSql throws
		// NullPointerException, which its SQLException handler does not catch, while rawQuery
		// returns null.
		dbName = null;
		database = null;
	}
	/**
	 * 执行无输出的SQL语句，如insert、update
	 * 
	 * @param sqlcmd
	 *            SQL语句
	 * @return 返回错误码，正确为0，否则为错误信息的字符串资源ID
	 */
	public int execSql(final String sqlcmd) {
		// For example, a statement with a syntax error returns R.string.nd_exec_sql_error, and a
		// statement that runs returns 0.
		int nRet = 0;
		try {
			database.execSQL(sqlcmd);
		} catch (SQLException e) {
			Log.v(logTag, e.getMessage() + " sqlcmd=" + sqlcmd);

			nRet = R.string.nd_exec_sql_error;
		}

		return nRet;
	}
	/**
	 * 打开数据库
	 * 
	 * @param ctx
	 *            应用Context
	 * @param dbName_
	 *            数据库名
	 * @return doOpenDatabase返回的错误码
	 */
	public int openDatabase(Context ctx, final String dbName_) {
		int nRet = doOpenDatabase(ctx, dbName_);

		return nRet;
	}

	/**
	 * 查询SQL语句
	 * 
	 * @param sqlcmd
	 *            查询SQL语句
	 * @return 数据指针Cursor
	 */
	public Cursor query(final String sqlcmd) {
		return rawQuery(sqlcmd, null);
	}

	/**
	 * 查询SQL语句
	 * 
	 * @param sqlcmd
	 *            查询SQL语句
	 * @param selectionArgs
	 *            查询参数
	 * @return 数据指针Cursor
	 */
	public Cursor rawQuery(final String sqlcmd, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Any failure, including a null database, is logged and yields a null cursor, so
			// callers must check for null. The caller owns a returned cursor and can release it
			// with closeCursor.
			cursor = database.rawQuery(sqlcmd, selectionArgs);
		} catch (Exception e) {
			Log.v(logTag, e.getMessage() + " sqlcmd=" + sqlcmd);
		}
		return cursor;
	}

	/**
	 * 检测Table是否存在
	 * 
	 * @param database
	 * @param tableName
	 * @return
	 */
	public boolean tableExists(SQLiteDatabase database, String tableName) {
		Cursor cursor = null;
		try {
			// Uses the database argument rather than the field, so it also works on the instance
			// given to onDatabaseUpgrade. count(*) always yields one row whose first column is the
			// number of matching tables, such as 1 when the table exists and 0 when it does not.
			String sqlcmd = "select count(*) as number from sqlite_master where type='table' and name=?";
			cursor = database.rawQuery(sqlcmd, new String[] { tableName });

			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				return (cursor.getInt(0) > 0);
			}
		} finally {
			// Runs on every path, including the early return inside the if.
			closeCursor(cursor);
		}
		return false;
	}
}
