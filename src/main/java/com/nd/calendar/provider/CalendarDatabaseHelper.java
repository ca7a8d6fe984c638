/*
 * Opens the calendar SQLite database, leaving table creation on a fresh file and upgrades of older
 * versions to CalendarDatabaseSchema.
 */
package com.nd.calendar.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CalendarDatabaseHelper extends SQLiteOpenHelper {
    CalendarDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion) {
        // The cursorFactory argument is not forwarded; passing null makes SQLiteOpenHelper use its
        // default cursors.
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Receives only oldVersion; newVersion is dropped.
        CalendarDatabaseSchema.onUpgrade(db, oldVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CalendarDatabaseSchema.createAllTables(db);
    }
}
