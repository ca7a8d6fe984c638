/*
 * Wraps a native SQLite handle that is held as an int position. The constructor opens the database
 * through sqliteJni and keeps the handle and key only when the native result code is 0. Most other
 * methods first check that handle. When it is 0 they return -1, an empty string, false or null;
 * otherwise they pass the handle, plus any query position, field name or index, to the matching
 * native call. querySql returns a CppSqliteCursor built from this object and a query position.
 * closeDB sets the handle back to 0, so every later call takes the closed path.
 */
package com.nd.rj.common.encryptsqlite;

import android.database.Cursor;

public class CppSqliteDatabase {
    /**
     * Key the database was opened with or last rekeyed to; resetKey compares against it so an
     * unchanged key needs no native call.
     */
    private String mDbKey = "";
    /**
     * Native handle, where 0 means not open; it stays 0 when opening fails or the native library
     * did not load.
     */
    private int mSqlitePos = 0;
    /**
     * Sentinel returned by int and double methods when the handle is 0, and by execSql when the
     * native link fails.
     */
    private final int mCppSqliteError = -1;

    public CppSqliteDatabase(String strDbFile, String strDbKey) {
        try {
            OpenRetObject retObject = new OpenRetObject();
            // The native call reports through retObject, not a return value; its defaults (code
            // -1, handle 0) make a call that sets nothing count as a failure.
            sqliteJni.OpenDB(strDbFile, strDbKey, retObject);
            if (0 == retObject.aRetCode) {
                mDbKey = strDbKey;
                mSqlitePos = retObject.aSqlitePos;
            }
        } catch (UnsatisfiedLinkError e) {
            // A missing native library leaves the object unopened instead of failing construction.
            e.printStackTrace();
        }
    }

    /**
     * Gives the same result as isOpen, and answers false without a native call when the handle is
     * 0.
     */
    public boolean checkIsOpen() {
        if (0 == mSqlitePos)
            return false;
        else {
            return isOpen();
        }
    }

    public void closeDB() {
        try {
            if (0 != mSqlitePos) {
                sqliteJni.CloseDB(mSqlitePos);
                // Clearing both fields sends later calls down the closed path, so a second closeDB
                // does nothing.
                mDbKey = "";
                mSqlitePos = 0;
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public int resetKey(String strNewKey) {
        int resCode = mCppSqliteError;
        // Returns 0 with no native call when the new key equals the stored one, -1 when closed,
        // and otherwise the native code; the stored key changes only on a 0 result, and a null key
        // throws from compareTo.
        if (0 == mDbKey.compareTo(strNewKey))
            resCode = 0;
        else if (0 == mSqlitePos)
            resCode = mCppSqliteError;
        else {
            resCode = sqliteJni.ResetKey(mSqlitePos, strNewKey);
            if (0 == resCode)
                mDbKey = strNewKey;
        }
        return resCode;
    }

    public boolean isOpen() {
        if (0 == mSqlitePos)
            return false;
        else {
            return sqliteJni.IsOpen(mSqlitePos);
        }
    }

    public boolean more(int nQueryPos) {
        if (0 == mSqlitePos)
            return false;
        else {
            return sqliteJni.More(mSqlitePos, nQueryPos);
        }
    }

    public int numFields(int nQueryPos) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.NumFields(mSqlitePos, nQueryPos);
        }
    }

    public int beginTransaction() {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.BeginTransaction(mSqlitePos);
        }
    }

    public int commitTrans(boolean isCommit) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.CommitTrans(mSqlitePos, isCommit);
        }
    }

    public Cursor querySql(String strSql) {
        try {
            if (0 == mSqlitePos)
                return null;
            else {
                QueryRetObject retObject = new QueryRetObject();
                sqliteJni.QuerySql(mSqlitePos, strSql, retObject);
                // Only a 0 code yields a cursor, which receives this database and the native query
                // position for its later reads.
                if (0 == retObject.aRetCode)
                    return new CppSqliteCursor(this, retObject.aQueryPos);
                else
                    return null;
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return null;
        }
    }

    public int execSql(String strSql) {
        try {
            if (0 == mSqlitePos)
                return mCppSqliteError;
            else {
                return sqliteJni.ExecSql(mSqlitePos, strSql);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return mCppSqliteError;
        }
    }

    /**
     * Argument order differs between the getters: by-name getters take the field name then the
     * query position, and by-index getters take the query position then the field index.
     */
    public String getStringByName(String strFieldName, int strQueryPos) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni.GetStringByName(mSqlitePos, strFieldName,
                    strQueryPos);
        }
    }

    public String getStringByIndex(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni.GetStringByIndex(mSqlitePos, nQueryPos,
                    nFieldIndex);
        }
    }

    public double getDoubleByName(String strFieldName, int nQueryPos) {
        // The closed path returns the int sentinel widened to -1.0, so a stored value of -1 reads
        // the same.
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetDoubleByName(mSqlitePos, strFieldName,
                    nQueryPos);
        }
    }

    public double getDoubleByIndex(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetDoubleByIndex(mSqlitePos, nQueryPos,
                    nFieldIndex);
        }
    }

    public int getIntByName(String strFieldName, int nQueryPos) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetIntByName(mSqlitePos, strFieldName, nQueryPos);
        }
    }

    public int getIntByIndex(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetIntByIndex(mSqlitePos, nQueryPos, nFieldIndex);
        }
    }

    public String getBlobByName(String strFieldName, int nQueryPos) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni.GetBlobByName(mSqlitePos, strFieldName, nQueryPos);
        }
    }

    public String getBlobByIndex(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni
                    .GetBlobByIndex(mSqlitePos, nQueryPos, nFieldIndex);
        }
    }

    public void clearResult(int nQueryPos) {
        if (0 != mSqlitePos)
            sqliteJni.ClearResult(mSqlitePos, nQueryPos);
    }

    public int getFieldDataType(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetFieldDataType(mSqlitePos, nQueryPos,
                    nFieldIndex);
        }
    }

    public String getFieldName(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni.GetFieldName(mSqlitePos, nQueryPos, nFieldIndex);
        }
    }

    public int getFieldIndex(String strFieldName, int nQueryPos) {
        if (0 == mSqlitePos)
            return mCppSqliteError;
        else {
            return sqliteJni.GetFieldIndex(mSqlitePos, strFieldName, nQueryPos);
        }
    }

    public String getFieldDeclType(int nQueryPos, int nFieldIndex) {
        if (0 == mSqlitePos)
            return "";
        else {
            return sqliteJni
                    .GetFieldDeclType(mSqlitePos, nQueryPos, nFieldIndex);
        }
    }

    public boolean setTmpFilePath(String strTmpFilePath) {
        // A static native setting, so it runs even when this database is closed and reports true
        // whatever the outcome.
        sqliteJni.SetTmpFilePath(strTmpFilePath);
        return true;
    }

    public int getVersion() {
        // Reads the first column of the first row; 1 is returned when the query yields no cursor
        // or no row.
        Cursor cursor = querySql("PRAGMA user_version");
        try {
            if (null != cursor) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
            return 1;
        } finally {
            // The cursor is closed on every path, including the early return of the stored
            // version.
            if (null != cursor)
                cursor.close();

        }
    }

    public void setVersion(int version) {
        execSql("PRAGMA user_version=" + version);
    }

    // filled in by the native OpenDB call
    static class OpenRetObject {
        /**
         * These defaults stand as a failure until OpenDB overwrites them.
         */
        public int aRetCode = -1;
        public int aSqlitePos = 0;
    }

    // filled in by the native QuerySql call
    static class QueryRetObject {
        public int aRetCode;
        public int aQueryPos;

        public QueryRetObject() {
            // Same failure defaults as OpenRetObject, so querySql returns null if QuerySql leaves
            // them unset.
            aRetCode = -1;
            aQueryPos = 0;
        }
    }
}
