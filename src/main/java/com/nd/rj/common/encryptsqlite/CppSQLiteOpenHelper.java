package com.nd.rj.common.encryptsqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 提供对数据库创建、打开、升级的功能类
 */
public abstract class CppSQLiteOpenHelper {
    private CppSqliteDatabase mCppDB;

    /**
     * 创建数据实例
     */
    public CppSQLiteOpenHelper(Context context, String name,
            String password, int version, boolean createNew) throws Exception {

        // create or open database
        Context appContext = context.getApplicationContext();
        // Resolves to the app's database directory. If the file is missing and createNew is false,
        // nothing is opened and the constructor throws.
        File file = appContext.getDatabasePath(name);
        if (!file.exists() && createNew) {
            // The file is first created by the platform SQLite and closed. It is then reopened
            // without a key, and resetKey applies the password.
            SQLiteDatabase database = appContext.openOrCreateDatabase(name,
                    SQLiteDatabase.OPEN_READWRITE, null);
            if (null != database) {
                database.close();
                mCppDB = new CppSqliteDatabase(file.getAbsolutePath(), "");
                mCppDB.resetKey(password);
            }
        } else if(file.exists()){
            mCppDB = new CppSqliteDatabase(file.getAbsolutePath(), password);
        }

        // check if database open ok
        if (null == mCppDB || !mCppDB.isOpen()) {
            // Reached when the file is missing and createNew is false, or when the open failed.
            throw new Exception("unable to open database file!");
        }
        // Temporary files are written next to the database file.
        mCppDB.setTmpFilePath(file.getParent());

        // check if need to upgrade database
        int old = mCppDB.getVersion();
        // Versions only move upward; for version <= old no hook runs.
        if (version > old) {
            mCppDB.beginTransaction();
            try {
                // old 0 means a new file and gets onCreate. Otherwise onUpgrade gets one call
                // covering every step, e.g. 2 to 5.
                if (old == 0) {
                    onCreate(mCppDB);
                } else {
                    onUpgrade(mCppDB, old, version);
                }
                mCppDB.setVersion(version);
            } catch (Throwable t) {
                // On failure the transaction is ended with true and the error is rethrown, so the
                // constructor fails and onOpen never runs.
                mCppDB.commitTrans(true);
                throw t;
            }
            mCppDB.commitTrans(false);
        }

        // Open
        onOpen(mCppDB);
    }

    /**
     * reture database instance
     */
    public CppSqliteDatabase getSqliteDatabase() {
        return mCppDB;
    }

    /**
     * close database
     */
    public void closeDB() {
        if (null != mCppDB) {
            mCppDB.closeDB();
        }
    }

    /**
     * Called when the database is created for the first time.
     *
     * @param database The database.
     */
    protected abstract void onCreate(CppSqliteDatabase database);

    /**
     * Called when the database needs to be upgraded.
     *
     * @param database The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    protected abstract void onUpgrade(CppSqliteDatabase database, int oldVersion,
            int newVersion);

    /**
     * Called when the database has been opened.
     */
    protected abstract void onOpen(CppSqliteDatabase database);
}
