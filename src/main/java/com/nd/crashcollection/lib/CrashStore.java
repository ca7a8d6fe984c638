/*
 * Keeps crash records in the SQLite table crash_info so they can wait for upload. save writes one
 * CrashInfo per row, load returns the oldest rows by insert order, and delete removes rows by
 * crash time once the server has taken them. The table is created on first open, which init
 * forces.
 */
package com.nd.crashcollection.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved crash records waiting for upload (SQLite). A record is known by its crash time (seconds):
 * that is the number the upload sends and the server returns for each record it took.
 */
class CrashStore extends SQLiteOpenHelper {
    private static final String TABLE = "crash_info";

    public CrashStore(Context context) {
        // Database version 1; onUpgrade does nothing, so a higher version number would keep the
        // old table as it is.
        super(context, "crash_collection.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps creation harmless when the table is already there. _id only orders
        // the rows; records are found again by crash_time.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " android_sdk INTEGER, android_release TEXT, language TEXT, app_version INTEGER,"
                + " network_type TEXT, crash_type TEXT, crash_info TEXT, crash_stack_md5 TEXT, crash_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, creating the table on first use. */
    public void init() {
        // Opening for writing makes SQLiteOpenHelper run onCreate on first use, so the table
        // exists before the first save or load.
        getWritableDatabase();
    }

    public void save(CrashInfo ci) {
        ContentValues values = new ContentValues();
        values.put("android_sdk", ci.getAndroidSdk());
        values.put("android_release", ci.getAndroidRelease());
        values.put("language", ci.getLanguage());
        values.put("app_version", ci.getAppVersion());
        values.put("network_type", ci.getNetworkType());
        values.put("crash_type", ci.getCrashType());
        values.put("crash_info", ci.getCrashInfo());
        values.put("crash_stack_md5", ci.getCrashStackMd5());
        values.put("crash_time", ci.getCrashTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest records, at most max of them. */
    public List<CrashInfo> load(int max) {
        List<CrashInfo> list = new ArrayList<CrashInfo>();
        // Rows are sorted by _id, which is insert order, and the limit is max, so load(20) gives
        // the 20 oldest rows, or fewer if there are fewer.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id", String.valueOf(max));
        try {
            while (c.moveToNext()) {
                CrashInfo ci = new CrashInfo();
                ci.setAndroidSdk(c.getInt(c.getColumnIndex("android_sdk")));
                ci.setAndroidRelease(c.getString(c.getColumnIndex("android_release")));
                ci.setLanguage(c.getString(c.getColumnIndex("language")));
                ci.setAppVersion(c.getInt(c.getColumnIndex("app_version")));
                ci.setNetworkType(c.getString(c.getColumnIndex("network_type")));
                ci.setCrashType(c.getString(c.getColumnIndex("crash_type")));
                ci.setCrashInfo(c.getString(c.getColumnIndex("crash_info")));
                ci.setCrashStackMd5(c.getString(c.getColumnIndex("crash_stack_md5")));
                ci.setCrashTime(c.getLong(c.getColumnIndex("crash_time")));
                list.add(ci);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list;
    }

    /** Removes the records with the given crash times. */
    public void delete(List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            // Deletes by crash time, so every row with the same crash_time goes at once; for
            // example, id 1234 removes all rows whose crash_time is 1234. An empty list deletes
            // nothing.
            db.delete(TABLE, "crash_time = ?", new String[] { String.valueOf(id) });
        }
    }
}
