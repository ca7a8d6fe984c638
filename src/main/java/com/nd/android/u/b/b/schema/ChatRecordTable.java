/*
 * Defines the uu_chatrecord table for chat records addressed by uidfrom and uidto, and builds its
 * table and index SQL from the arrays below when the class loads.
 */
package com.nd.android.u.b.b.schema;

import com.nd.android.chat.config.cache.SqlUtils;

/**
 * 聊天记录
 *
 */
public class ChatRecordTable extends TableBase {
    private static final String[] COLUMN_NAMES = new String[]{"generateid", "createdate", "uidfrom", "isack",
            "msgid", "category", "message", "type", "extraflag", "uidto", "local_mulptid",
            "mulptid", "filename", "filesize", "filepath", "fkey", "wseq",
            "reserve", "url", "businessid", "isread", "voicejson", "duration", "acktype", "parent"};

    /**
     * Types pair with COLUMN_NAMES by position, 25 of each; here businessid is TEXT while uidto,
     * local_mulptid and mulptid are BIGINT.
     */
    private static final String[] COLUMN_TYPES = new String[]{"TEXT PRIMARY KEY NOT NULL", "BIGINT", "BIGINT", "INT", "BIGINT",
            "INT", "TEXT", "INT", "INT", "BIGINT", "BIGINT", "BIGINT", "TEXT", "BIGINT", "TEXT", "TEXT", "INT",
            "TEXT", "TEXT", "TEXT", "INT", "TEXT", "INT", "INT", "INT"};

    private static final String[] INDEX_COLUMNS = new String[]{"msgid", "generateid", "createdate"};

    public static final String CREATE_TABLE_SQL = SqlUtils.buildCreateTableSql("uu_chatrecord", COLUMN_NAMES, COLUMN_TYPES);

    public static final String CREATE_INDEX_SQL = SqlUtils.buildCreateIndexSql("uu_chatrecord", "_INDEX", INDEX_COLUMNS);
}
