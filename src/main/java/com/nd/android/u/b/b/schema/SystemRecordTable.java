/*
 * Defines the uu_systemrecord table for system messages, including approval fields, and builds its
 * CREATE TABLE and CREATE INDEX SQL from the arrays below when the class loads.
 */
package com.nd.android.u.b.b.schema;

import com.nd.android.chat.config.cache.SqlUtils;

/**
 * 系统消息表
 */
public class SystemRecordTable extends TableBase {
    private static final String[] COLUMN_NAMES = new String[] {
            "generateid",
            "createdate",
            "uidfrom",
            "isack",
            "msgid",
            "category",
            "message",
            "uidto",
            "grouptype",
            "gid",
            "appro_result",
            "appro_type",
            "appro_str",
            "isread",
            "acttype",
            "reserve",
            "type",
            "mulptid",
            "parent"
    };

    /**
     * Pairs with COLUMN_NAMES by position, 19 of each: gid and appro_result are TEXT and appro_str
     * is INT, and a column added to one array must go at the same place in the other.
     */
    private static final String[] COLUMN_TYPES = new String[] {
            "TEXT PRIMARY KEY NOT NULL",
            "BIGINT",
            "BIGINT",
            "INT",
            "BIGINT",
            "INT",
            "TEXT",
            "BIGINT",
            "INT",     //grouptype
            "TEXT",    //gid
            "TEXT",    //appro_result
            "INT",     //appro_type
            "INT",     //appro_str
            "INT",
            "INT",     //acttype
            "TEXT",    //reserve
            "INT",     //type
            "BIGINT",  //mulptid
            "INT",     //parent
    };

    /**
     * Indexes gid alongside msgid and createdate, unlike the chat tables, which index generateid
     * instead.
     */
    private static final String[] INDEX_COLUMNS = new String[] {
            "msgid",
            "createdate",
            "gid"
    };

    public static final String CREATE_TABLE_SQL = SqlUtils.buildCreateTableSql(
            "uu_systemrecord",
            COLUMN_NAMES,
            COLUMN_TYPES);

    public static final String CREATE_INDEX_SQL = SqlUtils.buildCreateIndexSql(
            "uu_systemrecord",
            "_INDEX",
            INDEX_COLUMNS);
}
