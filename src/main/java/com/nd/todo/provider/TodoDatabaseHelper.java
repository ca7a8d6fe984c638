package com.nd.todo.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TodoDatabaseHelper extends SQLiteOpenHelper {

    TodoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change only adds tb_schedule if missing; tb_task and tb_version keep their
        // existing columns.
        WeatherTodoProvider.createScheduleTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建所有表
        WeatherTodoProvider.createTables(db);
    }

}
