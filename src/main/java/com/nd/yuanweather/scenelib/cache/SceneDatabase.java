/*
 * Keeps one process-wide SQLite helper for scene.db, which holds the uploading and user_scene
 * tables. getInstance builds the helper and opens the file once. doOpenDatabase opens the file at
 * schema version 6 through DbOpenHelper, which calls back into onDatabaseUpgrade for older files,
 * and then creates any table that is still missing with its full current columns. The table helper
 * classes write through replaceRow and the base class's execSql on the shared database field, so
 * the file must be opened before they run, and getInstance makes sure it is.
 */
package com.nd.yuanweather.scenelib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.todo.common.db.BaseDbHelper;
import com.nd.todo.common.db.DbOpenHelper;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;

import java.io.File;

public class SceneDatabase extends BaseDbHelper {

	private static SceneDatabase instance;

	/**
	 * Synchronized so that concurrent first calls build and open a single instance. The inner
	 * getInstance call finds instance already set and just returns it, and the empty string is the
	 * uid passed to doOpenDatabase.
	 */
	public static synchronized SceneDatabase getInstance() {
		if (instance == null) {
			instance = new SceneDatabase();
			SceneDatabase.getInstance().openDatabase(CalendarApp.appContext, "");
		}
		return instance;
	}

	private SceneDatabase() {
	}

	@Override
	public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		super.onDatabaseUpgrade(db, oldVersion, newVersion);
		// 以下顺序经过检查无break,无须修改
		// 任一步骤失败即停止后续升级
		switch (oldVersion) {
		case 1:
			// 版本2的sql语句------------------------START-------------------------------
			try {
				db.execSQL("alter table uploading add citycode varchar(255)");
			} catch (Exception ignore) {
				return;
			}
			// 版本2的sql语句------------------------END---------------------------------
		case 2:
			// 版本3的sql语句------------------------START-------------------------------
			try {
				db.execSQL("alter table uploading add topic_id INTEGER");
				db.execSQL("alter table uploading add weather_stat varchar(255)");
				db.execSQL("alter table uploading add cityname INTEGER");
				db.execSQL("alter table user_scene add topic_id INTEGER");
				db.execSQL("alter table user_scene add weather_stat INTEGER");
			} catch (Exception ignore) {
				return;
			}
			// 版本3的sql语句------------------------END---------------------------------
		case 3:
			try {
				db.execSQL("alter table uploading add c_comment_on INTEGER");
			} catch (Exception ignore) {
				return;
			}
		case 4:
			try {
				db.execSQL("alter table uploading add album_stat INTEGER");
			} catch (Exception ignore) {
				return;
			}
		case 5:
			try {
				db.execSQL("alter table uploading add app_id INTEGER");
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected int doOpenDatabase(Context context, String uid) {

		// Opens only when there is no open handle. Returns the success string id after opening,
		// and 0 when a handle was already open.
		if (database == null || !database.isOpen()) {
			File f = context.getDatabasePath("scene.db");
			if (!f.exists())
				ensureParentDirectory(f);
			// Releases any earlier helper before a new one replaces dbHelper.
			close();
			// Version 6 matches the columns createTable writes, so new files get the full schema,
			// and older files reach it through onDatabaseUpgrade while getWritableDatabase runs.
			dbHelper = new DbOpenHelper(context, "scene.db", null, 6, this);
			database = dbHelper.getWritableDatabase();
			// Tables are created here after the helper opens, so a missing table is rebuilt on any
			// open, already holding every column the upgrade steps would add.
			if (!tableExists(database, "uploading"))
				createTable(database, "uploading");
			if (!tableExists(database, "user_scene"))
				createTable(database, "user_scene");
			return R.string.success;
		}
		return 0;
	}

	/**
	 * mkdir creates only one directory level, the immediate parent of the file.
	 */
	private static void ensureParentDirectory(File f) {
		File parentFile = f.getParentFile();
		if (!parentFile.exists())
			parentFile.mkdir();
	}

	@Override
	public void onDatabaseOpened(SQLiteDatabase db) {

	}

	/**
	 * REPLACE deletes any row with the same primary key before inserting: pic_guid in uploading,
	 * or creator plus id in user_scene. Columns absent from values therefore end up NULL. Returns
	 * 0 on success and the error string id when SQLite reports -1.
	 */
	public int replaceRow(String table, ContentValues values) {
		long id = database.replace(table, null, values);
		if (id != -1) {
			return 0;
		}
		return R.string.err_db_add;
	}

	/**
	 * Builds the version-6 schema for one of the two table names. The user_scene key is the pair
	 * (creator, id), so the same scene id can appear once for each creator.
	 */
	private int createTable(SQLiteDatabase db, String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.delete(0, sql.length());

		if (tableName.equals("uploading")) {
			sql.append("CREATE TABLE uploading(");
			sql.append("pic_guid  TEXT PRIMARY KEY NOT NULL,");
			sql.append("location  TEXT,");
			sql.append("longitude  REAL,");
			sql.append("latitude  REAL,");
			sql.append("weather  TEXT,");
			sql.append("citycode  TEXT,");
			sql.append("watermark  TEXT,");
			sql.append("desc  TEXT,");
			sql.append("post_time  INTEGER,");
			sql.append("channel_id  INTEGER,");
			sql.append("activity_id  INTEGER,");
			sql.append("topic_id  INTEGER, ");
			sql.append("cityname  TEXT, ");
			sql.append("weather_stat  INTEGER, ");
			sql.append("c_comment_on INTEGER,");
			sql.append("album_stat INTEGER,");
			sql.append("app_id INTEGER,");
			sql.append("tags  TEXT) ");

		} else if (tableName.equals("user_scene")) {
			sql.append("CREATE TABLE user_scene(");
			sql.append("id  TEXT NOT NULL,");
			sql.append("photos  INTEGER,");
			sql.append("citycode  TEXT,");
			sql.append("cityname  TEXT,");
			sql.append("location  TEXT,");
			sql.append("desc  TEXT,");
			sql.append("favor  INTEGER,");
			sql.append("see  INTEGER,");
			sql.append("channel_id  INTEGER,");
			sql.append("cover  TEXT,");
			sql.append("recommend  INTEGER,");
			sql.append("hotscore  INTEGER,");
			sql.append("creator  INTEGER NOT NULL,");
			sql.append("create_time  INTEGER, ");
			sql.append("from_net  INTEGER, ");
			sql.append("topic_id  INTEGER, ");
			sql.append("weather_stat  INTEGER, ");
			sql.append("PRIMARY KEY (creator,id))");
		}

		db.execSQL(sql.toString());
		return 0;
	}
}
