/*
 * Reads and writes Schedule entities in tb_schedule through the content resolver at
 * ScheduleUris.scheduleUri, mapping fields to column names by hand. Writes return 0 on success or
 * the resource id R.string.nd_exec_sql_error on failure; queries return null or an empty list;
 * exceptions are caught and printed, not thrown. saveSchedule merges an incoming schedule by sid,
 * reading the stored sync_state and version through queryBySid, then updating in place or falling
 * back to insertSchedule, which fills the id and owner fields before fillValues builds the row.
 */
package com.nd.todo.task.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.rj.common2.R;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.common.CommonUtils;
import com.nd.todo.provider.ScheduleUris;
import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;

public class ScheduleDao {

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static ScheduleDao getInstance() {

        if (null == instance) {
            instance = new ScheduleDao();
        }
        return instance;
    }

    /**
     * sid and create_time are put only when non-empty, so an update keeps their stored values when
     * the entity leaves them blank; every other field, null included, overwrites its column.
     */
    private void fillValues(Schedule schedule, ContentValues values) {

        // id is always written, so an update rewrites the key with the same value it selects on.
        values.put("id", schedule.id);
        if (!TextUtils.isEmpty(schedule.sid)) {
            values.put("sid", schedule.sid);
        }
        values.put("name", schedule.name);
        if (!TextUtils.isEmpty(schedule.create_time)) {
            values.put("create_time", schedule.create_time);
        }
        values.put("descript", schedule.descript);
        values.put("end", schedule.end);
        values.put("start", schedule.start);
        values.put("repeat_end", schedule.repeat_end);
        values.put("executor_name", schedule.executor_name);

        values.put("executor_oapid", schedule.executor_oapid);
        values.put("executor_uapid", schedule.executor_uapid);
        values.put("repeat_start", schedule.repeat_start);
        values.put("remind", schedule.remind);
        values.put("reportor_name", schedule.reportor_name);

        values.put("reportor_oapid", schedule.reportor_oapid);
        values.put("reportor_uapid", schedule.reportor_uapid);
        values.put("parent", schedule.parent);
        values.put("uid", schedule.uid);
        values.put("action", schedule.action);

        values.put("conflict_state", schedule.conflict_state);
        values.put("is_remind", schedule.is_remind);
        values.put("isfullday", schedule.isfullday);
        values.put("repeat_type", schedule.repeat_type);

        values.put("interval", schedule.interval);
        values.put("status", schedule.status);
        values.put("sync_state", schedule.sync_state);
        values.put("repeat_week", schedule.repeat_week);
        values.put("repeat_day", schedule.repeat_day);

        values.put("repeat_month", schedule.repeat_month);
        values.put("repeat_weekday", schedule.repeat_weekday);
        values.put("version", schedule.version);

    }

    /**
     * The schedule is changed in place, so the caller sees the generated id and the filled name
     * and uapid fields.
     */
    public int insertSchedule(Context context, Schedule schedule, String nickName) {

        int errorCode = 0;

        // An empty id gets a value from CommonUtils.newUuid, because tb_schedule.id is a not-null
        // key.
        if (TextUtils.isEmpty(schedule.id)) {
            schedule.id = CommonUtils.newUuid();
        }
        // A non-empty nickName overrides both executor_name and reportor_name; saveSchedule passes
        // null, which keeps the names already set.
        if (!TextUtils.isEmpty(nickName)) {
            schedule.executor_name = nickName;
            schedule.reportor_name = nickName;
        }
        // A non-empty uid replaces executor_uapid and reportor_uapid; with no uid both stay as
        // given.
        if (!TextUtils.isEmpty(schedule.uid)) {
            schedule.executor_uapid = schedule.uid;
            schedule.reportor_uapid = schedule.uid;
        }

        try {
            ContentValues values = new ContentValues();
            fillValues(schedule, values);

            // A failed insert either throws, handled by the catch below, or yields null; both give
            // the error code.
            Uri result = context.getContentResolver().insert(ScheduleUris.scheduleUri, values);
            // path = /tb_schedule/{rowid}
            if (result == null) {
                errorCode = R.string.nd_exec_sql_error;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            errorCode = R.string.nd_exec_sql_error;

        }
        return errorCode;
    }

    /**
     * Rewrites every column from fillValues on the row whose id equals schedule.id; String.valueOf
     * turns a null id into the text "null".
     */
    public int updateSchedule(Context context, Schedule schedule) {

        int errorCode = 0;
        try {
            ContentValues values = new ContentValues();

            fillValues(schedule, values);

            String selection = "id=?";
            String[] selectionArgs = { String.valueOf(schedule.id) };
            int row = context.getContentResolver().update(ScheduleUris.scheduleUri, values, selection, selectionArgs);

            // Only a negative count counts as failure, so updating zero rows, for example for an
            // unknown id, returns 0.
            if (row < 0) {
                errorCode = R.string.nd_exec_sql_error;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            errorCode = R.string.nd_exec_sql_error;

        }
        return errorCode;
    }

    /**
     * Writes only sid, version and sync_state to the row with schedule.id and leaves every other
     * column as stored.
     */
    public int updateSyncInfo(Context context, Schedule schedule) {

        int errorCode = 0;
        try {
            ContentValues values = new ContentValues();

            values.put("sid", schedule.sid);
            values.put("version", schedule.version);
            values.put("sync_state", schedule.sync_state);

            String selection = "id=?";
            String[] selectionArgs = { String.valueOf(schedule.id) };
            int row = context.getContentResolver().update(ScheduleUris.scheduleUri, values, selection, selectionArgs);

            if (row < 0) {
                errorCode = R.string.nd_exec_sql_error;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            errorCode = R.string.nd_exec_sql_error;

        }
        return errorCode;
    }

    /**
     * Reads only the first matching row into a new Schedule; returns null when nothing matches or
     * the query fails, and the cursor is closed in every case.
     */
    public Schedule querySchedule(Context context, String id) {

        Schedule schedule = null;
        Cursor cursor = null;

        try {
            String projection[] = { "*" };
            String selection = "id=?";
            String[] selectionArgs = { String.valueOf(id) };

            cursor = context.getContentResolver().query(ScheduleUris.scheduleUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                schedule = new Schedule();
                schedule.LoadFormCursor(cursor);

            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            CommonUtils.closeCursor(cursor);
        }

        return schedule;
    }

    /**
     * Fetches only sync_state and version, the two fields saveSchedule compares; a null sid is
     * bound as the text "null".
     */
    public Schedule queryBySid(Context context, Schedule s) {

        Schedule schedule = null;
        Cursor cursor = null;

        try {
            String projection[] = { "sync_state", "version" };
            String selection = "sid=?";
            String[] selectionArgs = { String.valueOf(s.sid) };

            cursor = context.getContentResolver().query(ScheduleUris.scheduleUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                schedule = new Schedule();
                schedule.LoadFormCursor(cursor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            CommonUtils.closeCursor(cursor);
        }
        return schedule;
    }

    /**
     * Returns the first schedule whose id equals user_id and that is due a reminder: status
     * ScheduleStatus.PENDING, remind not null, empty or "[]", and is_remind not 2.
     */
    public Schedule queryPendingRemind(Context context, String user_id, String tenantId) {

        Schedule schedule = null;
        Cursor cursor = null;

        try {
            String projection[] = { "*" };
            String selection = "id=?" + " and " + "status" + " = "
                    + ScheduleStatus.PENDING + " and " + "remind" + " is not null  and "
                    + "is_remind" + "<>" + "2" + " and " + "remind" + "<>'' and "
                    + "remind" + "<>'[]'";
            String[] selectionArgs;

            if (!TextUtils.isEmpty(tenantId)) {
                selection += " and " + "executor_uapid" + "=?";
                selectionArgs = new String[] { String.valueOf(user_id), tenantId };
            } else {
                selection += " and ifnull(" + "uid" + ",'')='' ";
                selectionArgs = new String[] { String.valueOf(user_id) };
            }

            cursor = context.getContentResolver().query(ScheduleUris.scheduleUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                schedule = new Schedule();
                schedule.LoadFormCursor(cursor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            CommonUtils.closeCursor(cursor);
        }
        return schedule;
    }

    /**
     * Merges s by sid: an existing row is rewritten only when its stored sync_state is not 0 or
     * its version differs. Stored sync_state 0 and version 4 with s.version 4 writes nothing and
     * returns 0; s.version 5 updates.
     */
    public int saveSchedule(Context context, Schedule s) {

        int errorCode = 0;
        // A failed lookup also returns null, so it leads to the insert branch.
        Schedule schedule = queryBySid(context, s);
        if (schedule != null) {
            // 已存在：同步状态或版本不同时才更新
            if (schedule.sync_state != 0 || schedule.version != s.version) {
                // 更新
                try {
                    ContentValues values = new ContentValues();

                    // Unlike fillValues, this writes create_time even when empty and never touches
                    // id or sid, so the local id and the matched sid stay as they are.
                    values.put("name", s.name);
                    values.put("create_time", s.create_time);
                    values.put("descript", s.descript);
                    values.put("end", s.end);
                    values.put("start", s.start);
                    values.put("repeat_end", s.repeat_end);
                    values.put("executor_name", s.executor_name);
                    values.put("executor_oapid", s.executor_oapid);
                    values.put("executor_uapid", s.executor_uapid);
                    values.put("repeat_start", s.repeat_start);
                    values.put("remind", s.remind);
                    values.put("reportor_name", s.reportor_name);
                    values.put("reportor_oapid", s.reportor_oapid);
                    values.put("reportor_uapid", s.reportor_uapid);
                    values.put("parent", s.parent);
                    values.put("uid", s.uid);
                    values.put("action", s.action);
                    values.put("conflict_state", s.conflict_state);
                    values.put("is_remind", s.is_remind);
                    values.put("isfullday", s.isfullday);
                    values.put("repeat_type", s.repeat_type);
                    values.put("interval", s.interval);
                    values.put("status", s.status);
                    values.put("sync_state", s.sync_state);
                    values.put("repeat_week", s.repeat_week);
                    values.put("repeat_day", s.repeat_day);
                    values.put("repeat_month", s.repeat_month);
                    values.put("repeat_weekday", s.repeat_weekday);
                    values.put("version", s.version);

                    // Every row carrying this sid is updated.
                    String selection = "sid=?";
                    String[] selectionArgs = { String.valueOf(s.sid) };
                    int row = context.getContentResolver().update(ScheduleUris.scheduleUri, values, selection, selectionArgs);
                    if (row < 0) {
                        errorCode = R.string.nd_exec_sql_error;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    errorCode = R.string.nd_exec_sql_error;
                }
            }
        } else {
            // A new sid is inserted with a null nickName, so the names on s are kept and an empty
            // id is generated.
            errorCode = insertSchedule(context, s, null);
        }

        return errorCode;
    }

    /**
     * Loads each row into a new Schedule in cursor order; the list is never null, is empty when
     * nothing matches or the query fails, and keeps rows read before an exception.
     */
    public ArrayList<Schedule> querySchedules(Context context, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        ArrayList<Schedule> list = new ArrayList<Schedule>();
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(ScheduleUris.scheduleUri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Schedule s = new Schedule();
                    s.LoadFormCursor(cursor);
                    list.add(s);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            CommonUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * The code starts as the error value and becomes 0 for any non-negative count, so deleting
     * nothing succeeds and only an exception leaves the error.
     */
    public int deleteBySid(Context context, Schedule schedule) {

        int errorCode = R.string.nd_exec_sql_error;

        try {
            String where = "sid=?";
            String[] whereArgs = { String.valueOf(schedule.sid) };
            int rows = context.getContentResolver().delete(ScheduleUris.scheduleUri, where, whereArgs);
            if (rows >= 0) {
                errorCode = 0;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * Like deleteBySid but keyed on schedule.id, the primary key, so at most one row is removed.
     */
    public int deleteById(Context context, Schedule schedule) {

        int errorCode = R.string.nd_exec_sql_error;

        try {
            String where = "id=?";
            String[] whereArgs = { String.valueOf(schedule.id) };
            int rows = context.getContentResolver().delete(ScheduleUris.scheduleUri, where, whereArgs);
            if (rows >= 0) {
                errorCode = 0;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * Set by getInstance on first use and never cleared.
     */
    private static ScheduleDao instance;
}
