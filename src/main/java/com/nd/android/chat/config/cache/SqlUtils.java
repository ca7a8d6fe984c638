/*
 * Builds CREATE TABLE and CREATE INDEX statements from name arrays, and closes cursors with the
 * null check done here instead of at each call site.
 */
package com.nd.android.chat.config.cache;

import android.database.Cursor;
import android.text.TextUtils;

public class SqlUtils {
    
    /**
     * 构造创建表语句字符串
     *
     * @param columnLimits 各列的类型及约束，形式如："integer primary key autoincrement"
     */
    public static String buildCreateTableSql(String tableName, String[] columnNames, String[] columnLimits) {
        String sql = null;

        // Returns null when either array is null, the table name is null or empty, or the arrays
        // differ in length. Example: table t, names {_id, a}, limits {integer primary key, TEXT}
        // gives "create table t (_id integer primary key ,a TEXT )".
        if (columnLimits != null && columnNames != null && !TextUtils.isEmpty(tableName) && columnLimits.length == columnNames.length) {
            sql = "create table " + tableName + " (";
            final int size = columnLimits.length;
            for (int i = 0; i < size; i++) {
                // The last column closes the parenthesis instead of adding a comma.
                if (i == size - 1) {
                    sql += columnNames[i] + " " + columnLimits[i] + " )";
                }else {
                    sql += columnNames[i] + " " + columnLimits[i] + " ,"; 
                }
            }
        }else {
            return null;
        }
        
        return sql;
    }
    
    /**
     * 构造创建索引语句字符串
     * @param indexName 索引名称后缀
     */
    public static String buildCreateIndexSql(String tableName, String indexName, String[] columnNames) {
        String sql = null;

        // A null column array, or an empty table or index name, gives null. The index name joins
        // tableName and indexName with nothing between: (uu_x, _INDEX1, {uid}) gives "create index
        // uu_x_INDEX1 on uu_x (uid )".
        if (columnNames != null && !TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(indexName) ) {
            sql = "create index " + tableName + indexName + " on " + tableName + " (";
            final int size = columnNames.length;
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sql += columnNames[i] + " )";
                }else {
                    sql += columnNames[i] + " ,"; 
                }
            }
        }else {
            return null;
        }
        
        return sql;
    }
    
    /**
     * 关闭Cursor
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
