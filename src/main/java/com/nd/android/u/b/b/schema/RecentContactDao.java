/*
 * Keeps the recent-contact list in uu_recentcontactrecord, one row per pair of extra_id and type.
 * Reads run a top-level query newest first and turn each row into the RecentContact that
 * SessionRecordRegistry finds for its type. Rows that cannot be mapped or that fail isValid are
 * dropped. Writes replace a whole row, update rows by that key pair inside one transaction, change
 * last_state by message id, or delete by key pair. Every method fetches the database from
 * UserDatabase on each call.
 */
package com.nd.android.u.b.b.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.db.SqliteQuery;
import com.nd.android.chat.config.cache.UserDatabase;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.base.RecentContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class RecentContactDao {

    /**
     * 最近联系人表
     */
    public static String buildCreateSql() {
        // The composite primary key makes extra_id plus type unique, which insert relies on to
        // overwrite rather than duplicate; sub_type and parent default to -1 and count to 0.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("uu_recentcontactrecord").append("(")
                .append("extra_id").append(" TEXT NOT NULL, ")
                .append("type").append(" INTEGER NOT NULL, ")
                .append("sub_type").append(" INTEGER NOT NULL DEFAULT ").append(-1).append(", ")
                .append("count").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("time").append(" INTEGER NOT NULL, ")
                .append("multiple_id").append(" INTEGER NOT NULL, ")
                .append("last_msg").append(" TEXT NOT NULL, ")
                .append("last_state").append(" INTEGER NOT NULL, ")
                .append("last_msg_id").append(" TEXT NOT NULL, ")
                .append("last_msg_server_id").append(" INTEGER NOT NULL, ")
                .append("last_msg_type").append(" INTEGER NOT NULL, ")
                .append("duration").append(" INTEGER NOT NULL, ")
                .append("version").append(" INTEGER, ")
                .append("acktype").append(" INTEGER, ")
                .append("toptime").append(" INTEGER, ")
                .append("follow_type").append(" INTEGER DEFAULT 0, ")
                .append("parent").append(" INTEGER NOT NULL DEFAULT -1, ")
                .append("location").append(" TEXT , ")
                .append(" PRIMARY KEY(").append("extra_id").append(", ").append("type").append("));");
        return builder.toString();
    }

    /**
     * 查询最近联系人（活跃）
     */
    public static List<RecentContact> listRecent(int limit) {
        List<RecentContact> rlRecentSessions = new ArrayList<>();

        SqliteQuery query = new SqliteQuery(UserDatabase.getInstance().getDatabase());
        // Only top-level rows, whose parent is null or -1, ordered by time descending and capped
        // at limit.
        query.table("uu_recentcontactrecord")
                .selection("(parent isnull or parent = -1 )")
                .orderBy("time DESC").limit(limit);

        Cursor cursor = query.cursor();
        if (cursor.moveToFirst()) {
            do {
                // Rows with no registered type or failing isValid are skipped, so the list can be
                // shorter than limit.
                RecentContact rs = readRow(cursor);
                if (rs != null && rs.isValid()) {
                    rlRecentSessions.add(rs);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return rlRecentSessions;
    }

    /**
     * 查询最近联系人（活跃）的额外id
     */
    public static long[] listRecentIds(int limit) {
        long[] extra_ids = null;

        SqliteQuery query = new SqliteQuery(UserDatabase.getInstance().getDatabase());
        query.table("uu_recentcontactrecord")
                .selection("(parent isnull or parent = -1 )")
                .orderBy("time DESC").limit(limit);

        Cursor cursor = query.cursor();
        // The array is sized to every row returned, valid or not; if, say, 3 of 5 rows are valid,
        // slots 3 and 4 stay 0.
        int count = cursor.getCount();
        if (count >= 0) {
            extra_ids = new long[count];
        }
        if (cursor.moveToFirst()) {
            int index = 0;
            do {
                RecentContact rs = readRow(cursor);
                if (rs != null && rs.isValid()) {
                    extra_ids[index++] = rs.getLongId();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return extra_ids;
    }

    private static RecentContact readRow(Cursor cursor) {
        int sessionType = cursor.getInt(cursor.getColumnIndex("type"));

        // Null when the registry has no record for this type; otherwise the record loads its
        // fields from the current row.
        RecentContact sessionRecord = SessionRecordRegistry.INSTANCE.findRecord(sessionType);
        if (sessionRecord != null) {
            sessionRecord.loadFromCursor(cursor);
        }

        return sessionRecord;
    }

    /**
     * 插入、更新一条会话信息
     */
    public static long insert(RecentContact rsInfo) {
        // SQLiteDatabase.replace removes any row with the same extra_id and type before inserting,
        // and returns the new row id or -1 on error.
        return UserDatabase.getInstance().getDatabase()
                .replace("uu_recentcontactrecord", null, rsInfo.toContentValues());
    }

    /**
     * 更新多条最近联系人
     */
    public static void updateAll(Collection<? extends RecentContact> recentcontacts) {
        // An empty collection returns before a transaction is opened.
        if (recentcontacts.isEmpty()) return;

        String whereClause = String.format(Locale.getDefault(), "%s = ? AND %s = ?",
                "extra_id", "type");
        SQLiteDatabase db = UserDatabase.getInstance().getDatabase();
        db.beginTransaction();
        try {
            for (RecentContact rc : recentcontacts) {
                String[] whereArgs = new String[]{rc.getKey(), String.valueOf(rc.getType())};
                // Each contact is matched by its key and type and written with toClearedValues.
                db.update("uu_recentcontactrecord",
                        rc.toClearedValues(),
                        whereClause, whereArgs);
            }

            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // from any update rolls all of them back.
            db.endTransaction();
        }
    }

    /**
     * update recent contact lastmessage state by msgid
     */
    public static int updateLastState(String msgId, int msgNewState) {
        ContentValues cv = new ContentValues();
        cv.put("last_state", msgNewState);
        String whereClause = String.format(Locale.getDefault(), "%s = ?",
                "last_msg_id");
        String[] whereArgs = new String[]{msgId};
        SQLiteDatabase db = UserDatabase.getInstance().getDatabase();
        // Every row whose last message has this id gets the new state; the returned count is how
        // many rows changed, 0 when none match.
        int updateresult = db.update("uu_recentcontactrecord", cv, whereClause, whereArgs);
        Log.d("sendmessage trace", "updateMsgState:" + msgId + ",msgNewState=" + msgNewState + ",updateresult=" + updateresult);
        return updateresult;
    }

    public static void delete2(RecentContact recentContact) {
        String whereClause = String.format(Locale.getDefault(), "%s = ? AND %s = ?",
                "extra_id", "type");
        String[] whereArgs = new String[]{recentContact.getKey(), String.valueOf(recentContact.getType())};
        // Removes the single row with this contact's key and type.
        UserDatabase.getInstance().getDatabase().delete("uu_recentcontactrecord", whereClause, whereArgs);
    }
}
