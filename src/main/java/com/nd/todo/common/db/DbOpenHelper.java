package com.nd.todo.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 数据库打开帮助操作类
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * Must be non-null, because onUpgrade and onOpen call it without checking.
	 */
	private DbCallback listener = null;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            应用Context
	 * @param name
	 *            数据库名
	 * @param factory
	 *            游标工厂
	 * @param version
	 *            版本号
	 * @param lis
	 *            监听器
	 */
	public DbOpenHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory,
			int version, DbCallback lis) {
		// SQLiteOpenHelper calls onUpgrade when this version is higher than the one stored in the
		// database file.
		super(ctx, name, factory, version);
		listener = lis;
	}

	/**
	 * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		listener.onDatabaseUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * @see SQLiteOpenHelper#onOpen(SQLiteDatabase)
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// The base onOpen runs first, then the listener sees the opened database.
		super.onOpen(db);
		listener.onDatabaseOpened(db);
	}
}
