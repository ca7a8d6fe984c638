/*
 * Declares the static native entry points of the encrypted SQLite library, and loads that library
 * once when the class initialises. Handles are plain ints: OpenDB and QuerySql fill an out object
 * with a result code and a position. Most other calls take the database position, often with a
 * query position and a field name or index. CppSqliteDatabase holds those positions and makes the
 * calls. If loading failed, the first native call throws UnsatisfiedLinkError.
 */
package com.nd.rj.common.encryptsqlite;

import android.os.Environment;

import java.io.File;

public class sqliteJni {

    /**
     * Tries the normal library search first. It then tries the vendor/lib folder under the system
     * root directory, using the platform file name (libCppSqlite29.so on Android). It returns
     * false rather than throwing when both attempts fail.
     */
    public static boolean loadLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // fall back to the vendor library folder
            File f = new File(new File(Environment.getRootDirectory(),
                    "vendor/lib"), System.mapLibraryName(libraryName));
            if (f.isFile()) {
                try {
                    System.load(f.getAbsolutePath());
                    return true;
                } catch (UnsatisfiedLinkError e2) {
                }
            }

            return false;
        }
    }

    static {
        try {
            // The boolean result is ignored, so class initialisation succeeds even when the
            // library is missing.
            loadLibrary("CppSqlite29");
        } catch (UnsatisfiedLinkError localUnsatisfiedLinkError) {
            localUnsatisfiedLinkError.printStackTrace();
        }
    }

    /**
     * obj receives the result code and database position, which CppSqliteDatabase reads back from
     * an OpenRetObject.
     */
    public static native void OpenDB(String strSqlFile, String strDbKey,
                                     Object obj);

    public static native void CloseDB(int nSqlitePos);

    /**
     * CppSqliteDatabase does not read the returned int; it takes the result code from the
     * QueryRetObject passed as obj.
     */
    public static native int QuerySql(int nSqlitePos, String strSql, Object obj);

    public static native int ExecSql(int nSqlitePos, String strSql);

    public static native String GetStringByName(int nSqlitePos,
                                                String strFieldName, int nQueryPos);

    public static native String GetStringByIndex(int nSqlitePos, int nQueryPos,
                                                 int nFieldIndex);

    public static native double GetDoubleByName(int nSqlitePos,
                                                String strFieldName, int nQueryPos);

    public static native double GetDoubleByIndex(int nSqlitePos, int nQueryPos,
                                                 int nFieldIndex);

    public static native int GetIntByName(int nSqlitePos, String strFieldName,
                                          int nQueryPos);

    public static native int GetIntByIndex(int nSqlitePos, int nQueryPos,
                                           int nFieldIndex);

    public static native String GetBlobByName(int nSqlitePos,
                                              String strFieldName, int nQueryPos);

    public static native String GetBlobByIndex(int nSqlitePos, int nQueryPos,
                                               int nFieldIndex);

    public static native void ClearResult(int nSqlitePos, int nQueryPos);

    public static native boolean More(int nSqlitePos, int nQueryPos);

    public static native int NumFields(int nSqlitePos, int nQueryPos);

    public static native int GetFieldDataType(int nSqlitePos, int nQueryPos,
                                              int nFieldIndex);

    public static native String GetFieldName(int nSqlitePos, int nQueryPos,
                                             int nFieldIndex);

    public static native int GetFieldIndex(int nSqlitePos, String strFieldName,
                                           int nQueryPos);

    public static native String GetFieldDeclType(int nSqlitePos, int nQueryPos,
                                                 int nFieldIndex);

    public static native int BeginTransaction(int nSqlitePos);

    public static native int CommitTrans(int nSqlitePos, boolean isCommit);

    public static native boolean IsOpen(int nSqlitePos);

    public static native int ResetKey(int nSqlitePos, String strNewKey);

    public static native void SetTmpFilePath(String strTmpFilePath);
}
