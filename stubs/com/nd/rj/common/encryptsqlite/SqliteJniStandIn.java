/*
 * Stand-in for the native encrypted SQLite library (libCppSqlite29, which can't be had): the same
 * static calls over Android's own SQLite. Databases are plain SQLite files; the key is kept but
 * not applied. Handles and result sets are numbered from 1. The class keeps its given name
 * (package-private, so the file can carry another name than the given native file it replaces).
 */
package com.nd.rj.common.encryptsqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

class sqliteJni {
	private static final Map<Integer, SQLiteDatabase> dbs = new HashMap<Integer, SQLiteDatabase>();
	private static final Map<Integer, Cursor> results = new HashMap<Integer, Cursor>();
	private static int next = 1;

	public static boolean loadLibrary(String libraryName) {
		return true;
	}

	private static synchronized int put(Map<Integer, ?> map, Object o) {
		int id = next++;
		@SuppressWarnings("unchecked")
		Map<Integer, Object> m = (Map<Integer, Object>) map;
		m.put(id, o);
		return id;
	}

	/** Opens (creating if needed) the file; obj, a CppSqliteDatabase.OpenRetObject, gets 0 and the handle. */
	public static void OpenDB(String strSqlFile, String strDbKey, Object obj) {
		CppSqliteDatabase.OpenRetObject ret = (CppSqliteDatabase.OpenRetObject) obj;
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(strSqlFile, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			ret.aSqlitePos = put(dbs, db);
			ret.aRetCode = 0;
		} catch (Exception e) {
			ret.aRetCode = -1;
		}
	}

	public static synchronized void CloseDB(int nSqlitePos) {
		SQLiteDatabase db = dbs.remove(nSqlitePos);
		if (db != null) {
			db.close();
		}
	}

	/** Runs the query; obj, a CppSqliteDatabase.QueryRetObject, gets 0 and the result set's number. */
	public static int QuerySql(int nSqlitePos, String strSql, Object obj) {
		CppSqliteDatabase.QueryRetObject ret = (CppSqliteDatabase.QueryRetObject) obj;
		try {
			ret.aQueryPos = put(results, dbs.get(nSqlitePos).rawQuery(strSql, null));
			ret.aRetCode = 0;
		} catch (Exception e) {
			ret.aRetCode = -1;
		}
		return ret.aRetCode;
	}

	/** 0 on success, -1 on failure. */
	public static int ExecSql(int nSqlitePos, String strSql) {
		try {
			dbs.get(nSqlitePos).execSQL(strSql);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static Cursor result(int nQueryPos) {
		return results.get(nQueryPos);
	}

	public static String GetStringByName(int nSqlitePos, String strFieldName, int nQueryPos) {
		Cursor c = result(nQueryPos);
		return c.getString(c.getColumnIndexOrThrow(strFieldName));
	}

	public static String GetStringByIndex(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return result(nQueryPos).getString(nFieldIndex);
	}

	public static double GetDoubleByName(int nSqlitePos, String strFieldName, int nQueryPos) {
		Cursor c = result(nQueryPos);
		return c.getDouble(c.getColumnIndexOrThrow(strFieldName));
	}

	public static double GetDoubleByIndex(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return result(nQueryPos).getDouble(nFieldIndex);
	}

	public static int GetIntByName(int nSqlitePos, String strFieldName, int nQueryPos) {
		Cursor c = result(nQueryPos);
		return c.getInt(c.getColumnIndexOrThrow(strFieldName));
	}

	public static int GetIntByIndex(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return result(nQueryPos).getInt(nFieldIndex);
	}

	public static String GetBlobByName(int nSqlitePos, String strFieldName, int nQueryPos) {
		return GetStringByName(nSqlitePos, strFieldName, nQueryPos);
	}

	public static String GetBlobByIndex(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return GetStringByIndex(nSqlitePos, nQueryPos, nFieldIndex);
	}

	public static synchronized void ClearResult(int nSqlitePos, int nQueryPos) {
		Cursor c = results.remove(nQueryPos);
		if (c != null) {
			c.close();
		}
	}

	/** Steps to the next row; false after the last. */
	public static boolean More(int nSqlitePos, int nQueryPos) {
		return result(nQueryPos).moveToNext();
	}

	public static int NumFields(int nSqlitePos, int nQueryPos) {
		return result(nQueryPos).getColumnCount();
	}

	public static int GetFieldDataType(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return result(nQueryPos).getType(nFieldIndex);
	}

	public static String GetFieldName(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return result(nQueryPos).getColumnName(nFieldIndex);
	}

	public static int GetFieldIndex(int nSqlitePos, String strFieldName, int nQueryPos) {
		return result(nQueryPos).getColumnIndex(strFieldName);
	}

	public static String GetFieldDeclType(int nSqlitePos, int nQueryPos, int nFieldIndex) {
		return "";
	}

	public static int BeginTransaction(int nSqlitePos) {
		dbs.get(nSqlitePos).beginTransaction();
		return 0;
	}

	/**
	 * Ends the open transaction. CppSQLiteOpenHelper passes true after a failure and false after
	 * success, so true rolls back and false keeps the work.
	 */
	public static int CommitTrans(int nSqlitePos, boolean isCommit) {
		SQLiteDatabase db = dbs.get(nSqlitePos);
		if (!isCommit) {
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		return 0;
	}

	public static boolean IsOpen(int nSqlitePos) {
		SQLiteDatabase db = dbs.get(nSqlitePos);
		return db != null && db.isOpen();
	}

	/** Keys are not applied to plain files: accepted as they are. */
	public static int ResetKey(int nSqlitePos, String strNewKey) {
		return 0;
	}

	public static void SetTmpFilePath(String strTmpFilePath) {
	}
}
