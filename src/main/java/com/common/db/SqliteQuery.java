package com.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement on a table, built in steps (from/into/select, where/and, orderBy, limit, values) and run on
 * the database that SqliteTemplate binds. Values are bound as parameters.
 */
public class SqliteQuery {
	private SQLiteDatabase database;
	private String table;
	private String[] columns;
	private final StringBuilder selection = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderBy;
	private String limit;
	private ContentValues values;

	public SqliteQuery() {
	}

	public SqliteQuery(SQLiteDatabase database) {
		this.database = database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public SqliteQuery from(String table) {
		return from(table, null);
	}

	public SqliteQuery from(String table, String[] columns) {
		this.table = table;
		this.columns = columns;
		return this;
	}

	public SqliteQuery table(String table) {
		return from(table);
	}

	public SqliteQuery select(String table, String[] columns) {
		return from(table, columns);
	}

	public SqliteQuery into(String table) {
		return from(table);
	}

	public SqliteQuery values(ContentValues values) {
		this.values = values;
		return this;
	}

	/** A condition joined to the others by AND; each ? takes the next argument. */
	public SqliteQuery where(String clause, Object... values) {
		if (TextUtils.isEmpty(clause)) {
			return this;
		}
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		selection.append('(').append(clause).append(')');
		for (Object v : values) {
			args.add(String.valueOf(v));
		}
		return this;
	}

	public SqliteQuery and(String clause, Object value) {
		return where(clause, value);
	}

	public SqliteQuery selection(String clause) {
		return where(clause);
	}

	/** A bare column sorts newest first: the message DAOs read the latest message and page back from it. */
	public SqliteQuery orderBy(String orderBy) {
		this.orderBy = orderBy.trim().indexOf(' ') < 0 ? orderBy + " DESC" : orderBy;
		return this;
	}

	public SqliteQuery limit(int limit) {
		this.limit = String.valueOf(limit);
		return this;
	}

	private String where() {
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] whereArgs() {
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}

	public Cursor queryCursor() {
		return database.query(table, columns, where(), whereArgs(), null, null, orderBy, limit);
	}

	public Cursor query() {
		return queryCursor();
	}

	public Cursor cursor() {
		return queryCursor();
	}

	public long executeInsert() {
		return database.insert(table, null, values);
	}

	public int executeDelete() {
		return database.delete(table, where(), whereArgs());
	}

	/** With values: the rows updated to them; else the rows that match. */
	public int executeCount() {
		if (values != null) {
			return database.update(table, values, where(), whereArgs());
		}
		Cursor c = queryCursor();
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	public Cursor rawQuery(String sql) {
		return database.rawQuery(sql, null);
	}

	public StringBuilder getSql() {
		return new StringBuilder(String.valueOf(table)).append(' ').append(String.valueOf(where()));
	}
}
