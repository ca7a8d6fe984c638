package com.nd.todo.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * 待办、版本和日程表的 ContentProvider。
 */
public class WeatherTodoProvider extends ContentProvider {

    /**
     * Odd codes 1, 3 and 5 are the whole tables tb_task, tb_version and tb_schedule; each even
     * code is the same table followed by a numeric id, so tb_schedule/12 gives 6.
     */
    private static final UriMatcher uriMatcher;

    static {
        // 条例化UriMatch,传入参数UriMatcher.NO_MATCH表示不匹配任何路径的返回码 
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // 添加Uri至UriMatch.
        // 第1个参数是权限，第2个参数是路径，第3个参数是自定义的路径返回码
        // 需要注意的是路径，它可以使用*，#两种通配符（英文状态下的），*表示匹配任意长度任意字符，#表示匹配任意长度数字
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_task", 1);
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_task/#", 2);
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_version", 3);
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_version/#", 4);
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_schedule", 5);
        uriMatcher.addURI("com.nd.calendar.WeatherTodoProvider", "tb_schedule/#", 6);

    }

    private TodoDatabaseHelper dbHelper;

    /**
     * Deletes rows matching selection arg1 with arguments arg2 and returns the count; only codes
     * 1, 3 and 5 are handled, so an id URI such as tb_task/7 reaches the default branch and throws
     * IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {

        int match = uriMatcher.match(uri);
        String tablename;
        switch (match) {
            case 1:
                tablename = "tb_task";
                break;
            case 3:
                tablename = "tb_version";
                break;
            case 5:
                tablename = "tb_schedule";
                break;
            default:
                // 规定的Uri格式有误
                Log.v("TodoProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // A null arg1 makes SQLiteDatabase.delete remove every row of the table.
        count = db.delete(tablename, arg1, arg2);
        // Observers of the URI are told of the change even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
            case 3:
            case 5:
                return "vnd.android.cursor.dir/vnd.nd.todo";
            case 2:
            case 4:
            case 6:
                return "vnd.android.cursor.item/vnd.nd.todo";
            default:
                // 规定的Uri格式有误
                Log.v("TodoProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are inserted as given, so they must carry the not-null key (id, or versionid for
        // tb_version); without it the insert fails and the SQLException below is thrown.
        int math = uriMatcher.match(uri);
        String tablename;
        switch (math) {
            case 1:
                tablename = "tb_task";
                break;
            case 3:
                tablename = "tb_version";
                break;
            case 5:
                tablename = "tb_schedule";
                break;
            default:
                // 规定的Uri格式有误
                Log.v("TodoProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be written, for example on a
        // duplicate key, and the new rowid otherwise.
        long rowId = db.insert(tablename, null, values);
        if (rowId > 0) {
            Uri result = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(result, null);
            return result;
        }
        // Reached only when rowId is 0 or negative; the failure is logged and thrown to the
        // caller.
        Log.v("TodoProvider", "Failed to insert row into " + uri);
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new TodoDatabaseHelper(getContext(), "todo.db", null, 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The builder gets only a table name, so the URI adds no where clause; selection and
        // selectionArgs alone decide the rows.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tablename;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                tablename = "tb_task";
                break;
            case 3:
                tablename = "tb_version";
                break;
            case 5:
                tablename = "tb_schedule";
                break;
            default:
                // 规定的Uri格式有误
                Log.v("TodoProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // 表名
        queryBuilder.setTables(tablename);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No GROUP BY or HAVING is applied; a projection holding "*", as ScheduleDao passes,
        // selects every column.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets observers of this cursor hear later notifyChange calls on it
        // from update and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        String tablename;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                tablename = "tb_task";
                break;
            case 3:
                tablename = "tb_version";
                break;
            case 5:
                tablename = "tb_schedule";
                break;
            default:
                Log.v("TodoProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Returns the rows changed, 0 when the selection matches none; a null selection updates
        // the whole table, and observers are notified either way.
        int rowNum = db.update(tablename, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowNum;
    }

    /**
     * 创建待办、版本和日程表
     *
     * @param db
     */
    static int createTables(SQLiteDatabase db) {
        // tb_task is keyed by the text column id; endtime defaults to the local current date and
        // time when an insert omits it, and IF NOT EXISTS leaves an existing table unchanged.
        String sql = "create table IF NOT EXISTS tb_task (id varchar(50) not null,"
                + "sid varchar(50)," + "name varchar(1024)," + "project varchar(50)," + "isstar bigint, "
                + "priority varchar(10)," + "endtime DATETIME  DEFAULT  (datetime('now','localtime'))," + "remind varchar(500), "
                + "estimated  varchar(100), " + "descript varchar(1024)," + "project_name varchar(100), "
                + "executor_name varchar(100), " + "reportor_name  varchar(100), " + "process INTEGER,"
                + "type INTEGER," + "executor_oapid varchar(50), " + "executor_uapid varchar(50),"
                + "reportor_oapid varchar(50), " + "reportor_uapid varchar(50)," + "status INTEGER,"
                + "uid varchar(50)," + "action  INTEGER," + "version  INTEGER," + "create_time datetime , "
                + "modify_time datetime," + "delete_state INTEGER," + "edit_state INTEGER," + "conflict_state INTEGER, "
                + "is_remind INTEGER, " + "hasother INTEGER," + "voice varchar(100)," + "sync_state INTEGER," + "primary key (id));"
                + "";
        db.execSQL(sql.toString());

        // tb_version is keyed by versionid rather than id.
        sql = "create table IF NOT EXISTS tb_version (versionid   varchar(50)  not null," + "version  INTEGER   ,"
                + "uid      varchar(50)    ," + "id       varchar(50)    ," + "edition_type  char(30) ," + "type     INTEGER   ,"
                + "dstversion    INTEGER  ," + "srcid    varchar(50)  ," + "dstid    varchar(50)  ," + "srcversion    INTEGER  ,"
                + "   primary key (versionid));" + "";
        db.execSQL(sql.toString());

        // Sharing this method means onCreate and onUpgrade build the same tb_schedule schema.
        createScheduleTable(db);
        return 0;
    }

    public static void createScheduleTable(SQLiteDatabase db) {
        // Column names here must match the keys ScheduleDao puts into ContentValues, such as
        // repeat_weekday and sync_state; id is the not-null key.
        String sql = "create table IF NOT EXISTS tb_schedule (id varchar(50)  not null," + "sid varchar(50) ,"
                + "parent varchar(50),"
                + "name varchar(1024)," + "start DATETIME," + "end DATETIME,"
                + "remind varchar(500)," + "descript varchar(1024)," + "status INTEGER," + "uid varchar(50)," + "interval INTEGER,"
                + "isfullday boolean," + "repeat_weekday INTEGER,"
                + "repeat_start varchar(50)," + "repeat_end varchar(50),"
                + "repeat_day INTEGER," + "repeat_week INTEGER," + "repeat_month INTEGER,"
                + "action INTEGER,"
                + "executor_oapid varchar(50)," + "executor_uapid varchar(50),"
                + "reportor_oapid varchar(50)," + "reportor_uapid varchar(50)," + "executor_name varchar(100),"
                + "reportor_name varchar(100)," + "version INTEGER," + "create_time datetime,"
                + "conflict_state INTEGER," + "repeat_type INTEGER," + "is_remind INTEGER," + "sync_state INTEGER," + " primary key (id));" + "";
        db.execSQL(sql.toString());
    }

}
