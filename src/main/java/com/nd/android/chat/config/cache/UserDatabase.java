/*
 * Keeps one open SQLite database per signed-in account, in a file named "91uchat_" plus the user
 * id. getInstance compares the session uid with the current file name and builds a new
 * DatabaseHelper when they differ, so signing in under another id moves callers to that id's file.
 * With no instance and a uid of 0, it returns null.
 */
package com.nd.android.chat.config.cache;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cache.DownloadRegistry;

import ims.IMSdkEntry;

public class UserDatabase {
    
    static String dbName = "91uchat";
    private static SQLiteDatabase database = null;
    private static UserDatabase instance = null;
    private static DatabaseHelper helper = null;

    private UserDatabase(long uid)
    {
        // Set before the helper is built, because DatabaseHelper(Context) reads dbName for the
        // file name.
        dbName = "91uchat_" + uid;
        helper = new DatabaseHelper(IMSdkEntry.INSTANCE.context);
        database = helper.getWritableDatabase();
    }

    public static synchronized UserDatabase getInstance()
    {
        long current = DownloadRegistry.INSTANCE.session.getUid();
        // another account signed in: its own file is opened (the other stays open for work still under way)
        if (instance == null || current != 0 && !dbName.equals("91uchat_" + current)) {
        	long uid = current;
        	if(uid == 0)
        	    return null;
            instance = new UserDatabase(uid);
        }
        return instance;
    }

    public void close()
    {
        database.close();
        helper.close();
        // Clearing instance makes the next getInstance open the file again.
        instance = null;
    }
    
    public SQLiteDatabase getDatabase()
    {
        return database;
    }
}
