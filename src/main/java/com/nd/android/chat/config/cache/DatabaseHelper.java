/*
 * Opens and creates the per-account SQLite file for the chat store. UserDatabase builds it through
 * the one-argument constructor, which takes the file name from UserDatabase.dbName and uses schema
 * version 2. SQLiteOpenHelper calls onCreate only when the file does not exist yet; it builds the
 * built-in message tables and indexes, then the uu_commonsettinconfig table read by
 * CommonSettingDao, and last lets registered DAO operators add theirs through
 * DaoManager.createTables.
 */
package com.nd.android.chat.config.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.u.b.b.schema.AppRecordTable;
import com.nd.android.u.b.b.schema.ChatGroupRecordTable;
import com.nd.android.u.b.b.schema.ChatRecordTable;
import com.nd.android.u.b.b.schema.RecentContactDao;
import com.nd.android.u.b.b.schema.SystemRecordTable;

class DatabaseHelper extends SQLiteOpenHelper
{
	
	public DatabaseHelper(Context context, String dbName, int version)
	{
		this(context, dbName, null, version);
	}
    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, dbName, factory, version);
    }
    public DatabaseHelper(Context context)
    {
    	// dbName must already hold the account's file name; the UserDatabase constructor assigns
    	// it just before calling this.
    	this(context, UserDatabase.dbName, 2);
    }
	
    /**
     * SQLiteOpenHelper runs this inside a transaction, so a statement that throws leaves no
     * partial schema and creation is tried again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {        
    	// Every table is created before any index, since CREATE INDEX fails on a table that does
    	// not exist yet.
    	db.execSQL(RecentContactDao.buildCreateSql());
    	db.execSQL(ChatRecordTable.CREATE_TABLE_SQL);
    	db.execSQL(ChatGroupRecordTable.CREATE_TABLE_SQL);
    	db.execSQL("create table if not exists uu_quickreply (_id integer primary key autoincrement, uid BIGINT, text TEXT, _index INT, uuid TEXT )");
    	db.execSQL(AppRecordTable.CREATE_TABLE_SQL);
    	db.execSQL(SystemRecordTable.CREATE_TABLE_SQL);
    	db.execSQL(ChatRecordTable.CREATE_INDEX_SQL);
    	db.execSQL(ChatGroupRecordTable.CREATE_INDEX_SQL);
    	db.execSQL("CREATE INDEX uu_quickreply_INDEX1 ON uu_quickreply(uid)");
    	db.execSQL(AppRecordTable.CREATE_INDEX_SQL);
    	db.execSQL(SystemRecordTable.CREATE_INDEX_SQL);
    	
    	//增加CommonSetting表创建
		db.execSQL("create table uu_commonsettinconfig (_id integer primary key autoincrement, receivestarthour integer,receivestartminute integer,receiveendhour integer, receiveednminute integer,"
				+ "openvibra integer, newmsg_notification integer, silent integer, Landscape_mode integer, touchVibrate integer, popup_reminder integer, recmsg_background integer, auto_version_ck integer, lightReminder integer )");
    	//创建各类型消息表
    	DaoManager.getInstance().createTables(db);
    	
    }

    @Override
    public synchronized void close()
    {
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
