/*
 * Holds the column layout of the uu_apprecord app message table and builds its CREATE TABLE and
 * CREATE INDEX statements once, when the class is first loaded, through SqlUtils.
 */
package com.nd.android.u.b.b.schema;

import com.nd.android.chat.config.cache.SqlUtils;

/**
 * 应用消息表
 */
public class AppRecordTable extends TableBase {
	private static final String[] COLUMN_NAMES = new String[] {
		"generateid",
        "createdate",
        "uidfrom",
        "isack",
        "msgid",
        "category",
        "message",
        "uidto",
        "appid",
        "code",
        "business_id",
        "businessid",
        "reserve",
        "acttype",
        "apptype",
        "appmsgtype",
        "mulptid",
        "isread", 
        "gid",
        "grouptype",
        "content_type",
        "parent"
	};

	/**
	 * Kept in the same order and count as COLUMN_NAMES, 22 entries each, so the first type makes
	 * generateid the non-null text primary key; a new column needs an entry at the same position
	 * in both arrays.
	 */
	private static final String[] COLUMN_TYPES = new String[] {
        "TEXT PRIMARY KEY NOT NULL",
        "BIGINT",//createdate
        "BIGINT",//uidfrom
        "INT",//isack
        "BIGINT",
        "INT",//category
        "TEXT",
        "BIGINT",
        "INT",//appid
        "TEXT",//code
        "INT",//business_id
        "INT",//businessid
        "TEXT",//reserve
        "INT",//acttype
        "TEXT",//apptype
        "INT",//appmsgtype
        "BIGINT",//mulptid
        "INT",
        "TEXT", 
        "INT",//grouptype
        "INT",//content_type
        "INT",//parent
	};
	
	/**
	 * Columns handed to the index builder under the _INDEX name.
	 */
	private static final String[] INDEX_COLUMNS = new String[]{
        "appid",
        "code",
        "businessid",
        
	};
	
	public static final String CREATE_TABLE_SQL = SqlUtils.buildCreateTableSql("uu_apprecord", COLUMN_NAMES, COLUMN_TYPES);

	public static final String CREATE_INDEX_SQL = SqlUtils.buildCreateIndexSql("uu_apprecord","_INDEX", INDEX_COLUMNS);
}
