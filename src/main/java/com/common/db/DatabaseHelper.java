/*
 * Opens the database named by the owning CommonDatabase's currentDbName at version 1 with no
 * cursor factory. onCreate builds the smiley history table and an index on uid. Because that name
 * includes the login time, each session gets its own file, and onCreate runs once for every new
 * file.
 */
package com.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    
    final CommonDatabase owner;
    
    
        public DatabaseHelper(CommonDatabase commonDatabase,Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
    	    
			super(context, name, factory, version);
			this.owner = commonDatabase;
		}
         
        /** 
         * 使用当前数据库名，版本为1
         * @param context 上下文对象
         */  
        public DatabaseHelper(CommonDatabase commonDatabase,Context context) {  
            // currentDbName is read at construction, so a later change to it does not affect this
            // helper.
            this(commonDatabase, context, commonDatabase.currentDbName, 1);  
        }  
         
        public DatabaseHelper(CommonDatabase commonDatabase,Context context, String name, int version) {
        	this(commonDatabase, context, name, null, version);
		}
         
        /** 
         * 当数据库被创建时就执行此方法 
         * @param db 数据库对象 
         */  
        @Override  
        public void onCreate(SQLiteDatabase db) {  
            // The composite key (uid, smiley_id) allows one row per user and smiley; inserting the
            // same pair twice breaks the constraint.
            db.execSQL("create table uu_smiley_history (_id integer , uid long not null ,smiley_id INT ,path TEXT ,name TEXT ,time LONG ,tip TEXT ,shortcut TEXT , constraint pk_t2 primary key (uid,smiley_id))");  
            db.execSQL("CREATE INDEX uu_smiley_history_INDEX1 ON uu_smiley_history(uid)");  
			
        }  
         
        @Override  
        public synchronized void close() {  
            super.close();  
        }  
         
        
		
        @Override  
        public void onOpen(SQLiteDatabase sqLiteDatabase) {  
            super.onOpen(sqLiteDatabase);  
             
        }  
         
        
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        }  
         
         
    }
