/*
 * Holds the CREATE TABLE statements for every table of the calendar database and runs them on both
 * creation and upgrade. Each statement is IF NOT EXISTS, so running the whole list again only adds
 * tables that are missing. The UNIQUE and PRIMARY KEY columns set here are what CalendarProvider's
 * replace-on-conflict insert matches against. They therefore decide whether an insert adds a row
 * or replaces one.
 */
package com.nd.calendar.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tables of the calendar database, with the columns the stores read and write. A row inserted
 * with the key of an existing one replaces it (see CalendarProvider.insert).
 */
final class CalendarDatabaseSchema {
	static final int VERSION = 1;

	/**
	 * The keys decide replacement: sysconfig by CONFIG_KEY, blackinfo by (userId, blackId),
	 * followinfo by (userId, friendId), divinehistory by (ruleid, custominfo), and peopinfo by
	 * sGuid. An alarminfo, listweathinfo or localdata insert without its id always adds a new row.
	 * Inserting followinfo userId 1, friendId 2 twice leaves one row holding the second type. In
	 * SQLite, NULLs never clash under UNIQUE, so a row with a null key part is never replaced. A
	 * replaced row is deleted and inserted anew, so an AUTOINCREMENT _id such as peopinfo's
	 * changes unless it is given.
	 */
	private static final String[] CREATE = {
		"CREATE TABLE IF NOT EXISTS " + ListWeathInfoContract.TABLE + " (listInfoId INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " strText TEXT, strCode TEXT, strweathJson TEXT, strNowweathJson TEXT, strIndexJson TEXT,"
				+ " strWarningJson TEXT, strSunJson TEXT, strPMJson TEXT, strWindJson TEXT, strYbtxJson TEXT,"
				+ " strExactWeathJson TEXT, strSaveTime TEXT, strNowRefTime TEXT, strIndexTime TEXT, strWarnTime TEXT,"
				+ " strSunTime TEXT, strPMTime TEXT, strWindTime TEXT, strExactWeathTime TEXT, nSort INTEGER DEFAULT 0,"
				+ " nFlag INTEGER DEFAULT 0, latitude REAL, longitude REAL)",
		"CREATE TABLE IF NOT EXISTS " + AlarmInfoContract.TABLE + " (alarmId INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " hour INTEGER, minute INTEGER, vibrate INTEGER, week INTEGER, use INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + BlackInfoContract.TABLE + " (userId INTEGER, blackId INTEGER, memo TEXT,"
				+ " UNIQUE (userId, blackId))",
		"CREATE TABLE IF NOT EXISTS " + FollowInfoContract.TABLE + " (userId INTEGER, friendId INTEGER, type INTEGER,"
				+ " UNIQUE (userId, friendId))",
		"CREATE TABLE IF NOT EXISTS " + FriendInfoContract.TABLE + " (userId INTEGER PRIMARY KEY, nickname TEXT,"
				+ " realname TEXT, age INTEGER, birthyear INTEGER, birthmonth INTEGER, birthday INTEGER, residecity TEXT,"
				+ " resideprovince TEXT, sex INTEGER, sign TEXT, undisturb INTEGER, compsurname TEXT)",
		"CREATE TABLE IF NOT EXISTS " + SysConfigContract.TABLE + " (CONFIG_KEY TEXT PRIMARY KEY, CONFIG_VAL TEXT)",
		"CREATE TABLE IF NOT EXISTS " + SuggestInfoContract.TABLE + " (questno TEXT PRIMARY KEY, quest TEXT,"
				+ " flag INTEGER, ask_time TEXT, answer TEXT, answer_time TEXT)",
		"CREATE TABLE IF NOT EXISTS " + DivineHistoryContract.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid INTEGER, custominfo TEXT, ruleid INTEGER, ispay INTEGER, paytype INTEGER, price TEXT, exmemo TEXT,"
				+ " gmt_create TEXT, out_trade_no TEXT, update_time INTEGER, divineResult TEXT, UNIQUE (ruleid, custominfo))",
		"CREATE TABLE IF NOT EXISTS " + ECommerceContract.TABLE + " (ebsId TEXT PRIMARY KEY, ebsName TEXT,"
				+ " ebsDesc TEXT, ebsUrl TEXT, imgUrl TEXT, sRule TEXT, adtype TEXT, softid TEXT, bStop INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + LoadingImgsContract.TABLE + " (imgid TEXT PRIMARY KEY, areacode TEXT,"
				+ " citycode TEXT, type TEXT, imgurl TEXT, adtype TEXT, softid TEXT, adurl TEXT, begtime TEXT, endtime TEXT,"
				+ " adtxt TEXT, btmimgurl TEXT, btmhigh INTEGER, adrate INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + SoftInfoAdContract.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
		"CREATE TABLE IF NOT EXISTS " + TipsAdContract.TABLE + " (adid INTEGER PRIMARY KEY, areacode TEXT,"
				+ " citycode TEXT, clsid INTEGER, adname TEXT, advendor TEXT, adtype TEXT, softid TEXT, adtxt TEXT,"
				+ " adimg TEXT, adurl TEXT, begtime TEXT, endtime TEXT, grade INTEGER, peocls INTEGER, bstop INTEGER,"
				+ " bdelete INTEGER, bshow INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + TipsGroupContract.TABLE + " (clsid INTEGER PRIMARY KEY, clsname TEXT,"
				+ " bshow INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + HolidayInfoContract.TABLE + " (dDate TEXT PRIMARY KEY, sHoliday TEXT,"
				+ " iRest INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + LocalDataContract.TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " iDataType INTEGER, sResult TEXT, sCustomInfo TEXT, SaveTime TEXT)",
		"CREATE TABLE IF NOT EXISTS " + PeopInfoContract.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " sGuid TEXT UNIQUE, sPersonName TEXT, sPersonJson TEXT, iOpt INTEGER DEFAULT 0, iSyn INTEGER,"
				+ " lUid INTEGER)",
		"CREATE TABLE IF NOT EXISTS " + PersonInfoVersionContract.TABLE + " (uid INTEGER PRIMARY KEY, ver INTEGER)",
	};

	private CalendarDatabaseSchema() {
	}

	/**
	 * No statement refers to another table, so the order of CREATE carries no meaning.
	 */
	static void createAllTables(SQLiteDatabase db) {
		for (String sql : CREATE) {
			db.execSQL(sql);
		}
	}

	/** Version 1 is the first: every table that is missing is created. */
	static void onUpgrade(SQLiteDatabase db, int oldVersion) {
		// oldVersion goes unread. Tables already present keep their columns as they are, since IF
		// NOT EXISTS skips them, and only missing tables are added.
		createAllTables(db);
	}
}
