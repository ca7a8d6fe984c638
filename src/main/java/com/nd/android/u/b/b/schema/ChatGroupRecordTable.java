/*
 * Defines the uu_chatgrouprecord table for chat messages inside groups and builds its table and
 * index SQL from the arrays below when the class loads.
 */
package com.nd.android.u.b.b.schema;

import com.nd.android.chat.config.cache.SqlUtils;

/**
 * 群内聊天
 *
 */
public class ChatGroupRecordTable extends TableBase{
    private static final String[] COLUMN_NAMES = new String[]{"generateid", "createdate", "uidfrom",
            "isack", "msgid", "category", "message",
            "type", "extraflag", "gid", "local_mulptid",
            "grouptype", "filename", "filesize", "filepath",
            "fkey", "wseq", "acktype", "url", "reserve", "isread",
            "voicejson", "mulptid", "duration", "parent"};

    /**
     * Types pair with COLUMN_NAMES by position, 25 of each; for example gid is TEXT and parent,
     * the last, is INT.
     */
    private static final String[] COLUMN_TYPES = new String[]{"TEXT PRIMARY KEY NOT NULL", "BIGINT", "BIGINT", "INT",
            "BIGINT", "INT", "TEXT", "INT", "INT", "TEXT",
            "BIGINT", "INT", "TEXT", "BIGINT", "TEXT", "TEXT", "INT", "INT", "TEXT", "TEXT",
            "INT", "TEXT", "BIGINT", "INT", "INT"};

    /**
     * Same index columns as uu_chatrecord.
     */
    private static final String[] INDEX_COLUMNS = new String[]{"msgid", "generateid", "createdate"};

    public static final String CREATE_TABLE_SQL = SqlUtils.buildCreateTableSql("uu_chatgrouprecord", COLUMN_NAMES, COLUMN_TYPES);

    public static final String CREATE_INDEX_SQL = SqlUtils.buildCreateIndexSql("uu_chatgrouprecord", "_INDEX", INDEX_COLUMNS);
}
