/*
 * Implements the Android Cursor interface over a result read from CppSqliteDatabase by query id.
 * The constructor copies the column names and every row, as strings, into in-memory lists and then
 * releases the native result, so all later navigation and reads use only those lists. Typed
 * getters parse the stored string of the current row and return 0 for null or empty text. Position
 * starts at -1, and the move methods keep it within 0 to mRowCount - 1. Many other Cursor methods
 * return fixed defaults or do nothing.
 */
package com.nd.rj.common.encryptsqlite;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 加密SQLite游标类
 */
public class CppSqliteCursor implements Cursor {
    /**
     * Returned by getColumnIndex when there is no column list; -1 matches what indexOf gives for
     * an unknown name.
     */
    private int CPPSQLITE_ERRPR = -1;

    /**
     * -1 means before the first row; every getter returns null or 0 until a move succeeds.
     */
    private int mRowIndex = -1;

    private int mRowCount = 0;

    private int mColCount = 0;

    /**
     * Set only when moveToNext runs past the end, and cleared by any successful move.
     */
    private boolean mIsAfterLast = false;

    private ArrayList<String> mColumns;

    /**
     * One inner list per row, each holding mColCount strings in column order.
     */
    private ArrayList<ArrayList<String>> mQryData;

    /**
     * 构造函数，需要传入查询ID，从数据库获取数据
     *
     * @param database SQLite数据库实例
     * @param qryId 查询语句的ID
     */
    public CppSqliteCursor(CppSqliteDatabase database, int qryId) {
        // The finally block runs clearResult even if reading names or rows throws.
        try {
            // get col count
            mColCount = database.numFields(qryId);
            mColumns = new ArrayList<String>();
            for (int i = 0; i < mColCount; i++) {
                mColumns.add(database.getFieldName(qryId, i));
            }
            // get data
            mQryData = new ArrayList<ArrayList<String>>();
            // Each true from more adds one row, so mRowCount always equals mQryData.size() after
            // construction.
            while (database.more(qryId)) {
                ArrayList<String> rowData = new ArrayList<String>();
                for (int i = 0; i < mColCount; i++) {
                    rowData.add(database.getStringByIndex(qryId, i));
                }
                mQryData.add(rowData);
                mRowCount++;
            }
        } finally {
            // Once cleared, the cursor does not touch the database again.
            database.clearResult(qryId);
        }
    }

    /**
     * 析构函数
     */
    @Override
    protected void finalize() throws Throwable {
        // Only delegates to the superclass and releases nothing.
        super.finalize();
    }

    /**
     * 取得指定字段的值
     *
     * @param colName 字段名
     * @return 字段值
     */
    private String getColValue(String colName) {
        String retVal = null;
        if (null != mColumns) {
            // An unknown name gives index -1, which the int overload rejects, so the result is
            // null.
            retVal = getColValue(mColumns.indexOf(colName));
        }
        return retVal;
    }

    /**
     * 取得指定列的值
     *
     * @param columnIndex 字段序号，从0开始
     * @return 字段值
     */
    private String getColValue(int columnIndex) {
        String retVal = null;
        // Rejects position -1 and column indexes outside 0 to mColCount - 1; the row index relies
        // on the move methods keeping it below mRowCount.
        if (mRowIndex >= 0 && (columnIndex >= 0 && columnIndex < mColCount)) {
            retVal = mQryData.get(mRowIndex).get(columnIndex);
        }

        return retVal;
    }

    /**
     * 取得指定字段的序列号
     *
     * @param columnName 字段名
     * @return int 字段序列号
     */
    public int getColumnIndex(String columnName) {
        return mColumns != null ? mColumns.indexOf(columnName) : CPPSQLITE_ERRPR;
    }

    /**
     * 取得指定字段的值
     *
     * @param name 字段名
     * @return String 字段值
     */
    public String getString(String name) {
        return getColValue(name);
    }

    /**
     * 取得指定字段的值
     *
     * @param columnIndex int 字段序列号
     * @return String 字段值
     */
    public String getString(int columnIndex) {
        return getColValue(columnIndex);
    }

    /**
     * 取得指定字段的值
     *
     * @param name 字段名
     * @return int 字段值
     */
    public int getInt(String name) {
        int iRet = 0;
        String szValue = getColValue(name);

        // Null or empty text gives 0; "42" gives 42, while non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        if (null != szValue && !szValue.equals(""))
            iRet = Integer.parseInt(szValue);

        return iRet;
    }

    /**
     * 取得指定字段的值
     *
     * @param columnIndex 字段序列号
     * @return int 字段值
     */
    public int getInt(int columnIndex) {
        int iRet = 0;
        String szValue = getColValue(columnIndex);

        if (null != szValue && !szValue.equals(""))
            iRet = Integer.parseInt(szValue);

        return iRet;
    }

    /**
     * 取得指定字段的值
     *
     * @param name 字段名
     * @return long 字段值
     */
    public long getLong(String name) {
        long lRet = 0;
        String szValue = getColValue(name);

        // Same rule as getInt with Long.parseLong, so values beyond int range such as "3000000000"
        // parse here.
        if (null != szValue && !szValue.equals(""))
            lRet = Long.parseLong(szValue);

        return lRet;
    }

    /**
     * 取得指定字段的值
     *
     * @param columnIndex 字段序列号
     * @return long 字段值
     */
    public long getLong(int columnIndex) {
        long lRet = 0;
        String szValue = getColValue(columnIndex);
        if (null != szValue && !szValue.equals(""))
            lRet = Long.parseLong(szValue);

        return lRet;
    }

    /**
     * 取得指定字段的值
     *
     * @param name 字段名
     * @return double 字段值
     */
    public double getDouble(String name) {
        double dbRet = 0.0;
        String szValue = getColValue(name);
        // "3.5" gives 3.5; null or empty gives 0.0.
        if (null != szValue && !szValue.equals(""))
            dbRet = Double.parseDouble(szValue);

        return dbRet;
    }

    /**
     * 取得指定字段的值
     *
     * @param columnIndex 字段序列号
     * @return double 字段值
     */
    public double getDouble(int columnIndex) {
        double dbRet = 0.0;
        String szValue = getColValue(columnIndex);

        if (null != szValue && !szValue.equals(""))
            dbRet = Double.parseDouble(szValue);

        return dbRet;
    }

    /**
     * 获取当前的游标位置
     *
     * @return int 当前位置
     */
    public int getPosition() {
        return mRowIndex;
    }

    /**
     * 移动到第一行
     *
     * @return boolean
     */
    public boolean moveToFirst() {
        boolean bRet = false;

        // On an empty cursor the position and after-last flag stay as they were and false is
        // returned.
        if (mRowCount > 0) {
            mIsAfterLast = false;
            mRowIndex = 0;
            bRet = true;
        }

        return bRet;
    }

    /**
     * 移动到最后一行
     *
     * @return boolean
     */
    public boolean moveToLast() {
        boolean bRet = false;

        if (mRowCount > 0) {
            mIsAfterLast = false;
            mRowIndex = mRowCount - 1;
            bRet = true;
        }

        return bRet;
    }

    /**
     * 移动到下一行
     *
     * @return boolean
     */
    public boolean moveToNext() {
        // With 3 rows at position 2, index 3 fails: the flag becomes true but the position stays
        // 2. From -1 the first call moves to 0.
        int index = mRowIndex + 1;
        boolean bRet = (index >= 0 && index < mRowCount);
        if (bRet) {
            mIsAfterLast = false;
            mRowIndex = index;
        } else {
            mIsAfterLast = true;
        }

        return bRet;
    }

    /**
     * 移动到前一行
     *
     * @return boolean
     */
    public boolean moveToPrevious() {
        // Fails at row 0 and never sets a before-first state.
        int index = mRowIndex - 1;
        boolean bRet = (index >= 0 && index < mRowCount);
        if (bRet) {
            mIsAfterLast = false;
            mRowIndex = index;
        }

        return bRet;
    }

    /**
     * 移动到指定行
     *
     * @param position 指定的行位置
     * @return boolean
     */
    public boolean moveToPosition(int position) {
        // Out-of-range positions, including -1, leave both the position and the after-last flag
        // unchanged.
        boolean bRet = (position >= 0 && position < mRowCount);
        if (bRet) {
            mIsAfterLast = false;
            mRowIndex = position;
        }

        return bRet;
    }

    // Not implemented yet
    public boolean move(int offset) {
        // Always false; the position never changes.
        return false;
    }

    public boolean isFirst() {
        return mRowIndex == 0;
    }

    public boolean isLast() {
        // On an empty cursor -1 equals 0 - 1, so this returns true before any move.
        return mRowIndex == mRowCount - 1;
    }

    public boolean isBeforeFirst() {
        // Always false, even while the position is -1.
        return false;
    }

    public boolean isAfterLast() {
        return mIsAfterLast;
    }

    public boolean requery() {
        // Always false; rows are never re-read from the database.
        return false;
    }

    /**
     * 取得指定列序列号的字段名
     *
     * @param columnIndex 列序列号
     * @return String 字段名
     */
    public String getColumnName(int columnIndex) {
        // No bounds check, so a bad index makes ArrayList.get throw IndexOutOfBoundsException.
        return mColumns != null ? mColumns.get(columnIndex) : null;
    }

    /**
     * 获取字段数量
     *
     * @return int 字段数量
     */
    public int getColumnCount() {
        return mColCount;
    }

    /**
     * Returns 0 for any column; numeric values come from getInt, getLong or getDouble.
     */
    public float getFloat(int columnIndex) {
        return 0;
    }

    public short getShort(int columnIndex) {
        return 0;
    }

    public byte[] getBlob(int columnIndex) {
        return null;
    }

    public int getColumnIndexOrThrow(String columnName) {
        // Returns 0 for every name, including unknown ones, unlike getColumnIndex which gives -1.
        return 0;
    }

    public String[] getColumnNames() {
        return null;
    }

    /**
     * 获取数据总行数
     *
     * @return int 行数
     */
    public int getCount() {
        // Fixed at construction; close does not reset it.
        return mRowCount;
    }

    public void copyStringToBuffer(int columnIndex, CharArrayBuffer char1) {
    }

    public void deactivate() {
    }

    /**
     * 关闭数据
     */
    public void close() {
        // Empties both lists but leaves mRowCount, mColCount and the position as they were.
        if (mQryData != null) {
            mQryData.clear();
        }
        if (mColumns != null) {
            mColumns.clear();
        }
    }

    public boolean isClosed() {
        // Always false, also after close.
        return false;
    }

    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    public void registerContentObserver(ContentObserver observer) {
    }

    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterContentObserver(ContentObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    public boolean isNull(int columnIndex) {
        // Always false; missing values show up as null from getString or 0 from the numeric
        // getters.
        return false;
    }

    public int getType(int columnIndex) {
        // Always 0 for any column.
        return 0;
    }

    public Uri getNotificationUri() {
        return null;
    }

    public void setExtras(Bundle extras) {
    }

    public Bundle getExtras() {
        return null;
    }

    public Bundle respond(Bundle bundle) {
        return null;
    }

    public void setNotificationUri(ContentResolver contentresolver, Uri uri) {
    }

}
