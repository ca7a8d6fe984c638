/*
 * Gives the process one shared handle to an encrypted SQLite database shipped as a raw resource.
 * getInstance builds a versioned file name, copies the resource there when that file is missing,
 * removes other CustomResult files and then opens it. query runs raw SQL on the opened handle and
 * close releases it. onCreate, onUpgrade and onOpen are empty, so opening does no schema work.
 */
package com.nd.calendar.cache;

import android.content.Context;
import android.database.Cursor;

import com.nd.calendar.R;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.data.DatabaseHelper;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.rj.common.encryptsqlite.CppSQLiteOpenHelper;
import com.nd.rj.common.encryptsqlite.CppSqliteDatabase;

import java.io.File;

/**
 * 加密的CustomResult数据库，首次使用时从raw资源复制，并删除旧版本的副本
 */
public final class CustomResultDb extends CppSQLiteOpenHelper implements DatabaseHelper
{
	private static final String CUSTOM_RESULT_DB_NAME = "CustomResult.db";
	private static volatile CustomResultDb instance = null;

	public static CustomResultDb getInstance(Context context)
	{
		// 双重检查单例，Java 5及其之后的版本才正常
		if (instance == null) {
			synchronized (CustomResultDb.class) {
				if (instance == null) {
					// The same 28 goes into the file name and into the helper version, so both
					// change together.
					String cdbver = FileHelper.getDBNameWithVer(CUSTOM_RESULT_DB_NAME, 28);
					File f = context.getDatabasePath(cdbver);
					if (!f.exists()) {
						// Stale copies are removed only right after a fresh copy, never when the
						// versioned file already exists.
						RawResourceUtil.copyRawResource(context, R.raw.customresult, f);
						deleteStaleCopies(f);
					}

					try {
						// If opening fails the exception is printed, instance stays null and this
						// call returns null, so a later call tries again.
						instance = new CustomResultDb(context, cdbver, "<CUSTOM_RESULT_DB_KEY>", 28);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}
	
	private CppSqliteDatabase db;
	private CustomResultDb(Context ctx, String name, String key, int version) throws Exception{
		super(ctx, name, key, version, false);
		db = getSqliteDatabase();
	}
	
	/**
	 * Deletes each file in the target's folder whose name contains CustomResult, except the
	 * target; delete results are ignored, and a null listing throws inside the try and ends the
	 * sweep.
	 */
	private static void deleteStaleCopies(File target) {
		try {
			File root = target.getParentFile();
			String[] files = root.list();
			String targetName = target.getName();
			for (String file : files) {
				if (file.indexOf("CustomResult") > -1 && !file.equals(targetName)) {
					File staleFile = new File(root, file);
					staleFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Cursor query(String sql) {
		// Returns null when the helper gave no database handle.
		if (db != null)
			return db.querySql(sql);
		return null;
	}

	@Override
	public void close() {
		closeDB();
	}

	@Override
	protected void onUpgrade(CppSqliteDatabase database, int oldVersion, int newVersion) {
	}

	@Override
	protected void onOpen(CppSqliteDatabase database) {
	}

	@Override
	protected void onCreate(CppSqliteDatabase database) {
	}
}
