/*
 * Binds each SqliteQuery to the database given at construction and runs it. Cursors are turned
 * into objects through a CursorMapper and closed afterward.
 */
package com.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqliteTemplate {
	private SQLiteDatabase database;
	/**
	 * The Log.v lines in insert and delete run only when this is true.
	 */
	private boolean debug = false;

	public SqliteTemplate(SQLiteDatabase d) {
		this.database = d;
	}

	public long insert(SqliteQuery entity){
		entity.setDatabase(database);
		long ret = entity.executeInsert();
		if (debug) {
			Log.v("SqliteTemplate", new StringBuilder(
					ret != -1L ? "[Success] " : "[Fail] ").append("Insert ")
					.append(entity.getSql().toString()).toString());
		}
		return ret;
	}

	public boolean delete(SqliteQuery entity){
		
		entity.setDatabase(database);
		int ret = entity.executeDelete();
		if (this.debug) {
			Log.v("SqliteTemplate", new StringBuilder(
					ret > 0 ? "[Success] " : "[Fail] ").append("Delete ")
					.append(entity.toString()).toString());
		}
		// True only when at least one row was removed.
		return (ret > 0);
	}

	public <T> T queryFirst(SqliteQuery query, CursorMapper<T> mapper) {
		query.setDatabase(this.database);

		Cursor c = query.queryCursor();
		T t = null;
		if (c != null) {
			try {
				c.moveToFirst();

				// The mapper gets the row count as its row argument; on an empty cursor it is
				// still called with 0 while the cursor sits on no row.
				t = mapper.map(c, c.getCount());
			} finally {
				c.close();
			}
		}
		return t;
	}

	public <T> List<T> queryList(SqliteQuery query, CursorMapper<T> mapper) {
		List<T> list = new ArrayList<T>();
		Cursor c = query(query);
		if (c != null) {
			try {
				while(c.moveToNext()){
					// moveToNext starting before the first row visits each row once, and the row
					// argument is always 1 here.
					T t = mapper.map(c, 1);
					list.add(t);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	/**
	 * The returned cursor stays open, and the caller must close it.
	 */
	public Cursor query(SqliteQuery query) {
		query.setDatabase(this.database);
		return query.queryCursor();
	}

	public int update(SqliteQuery query)
	{
		query.setDatabase(this.database);
		return query.executeCount();
	}

	public Cursor rawQuery(String sql) {
		return new SqliteQuery(database).rawQuery(sql);
	}
}
