package com.nd.android.u.apprecord;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.chat.message.model.DatabaseOperator;
import com.nd.android.chat.message.model.MessageDao;

public class AppRecordProvider implements DatabaseOperator{
	AppRecordTable table;

	@Override
	public MessageDao getDao() {
		// The table is created on first request and reused until onClear drops it, so the next
		// call builds a fresh one.
		if (null == table)
			table = new AppRecordTable();
		return table;
	}

	@Override
	public void onCreateTables(SQLiteDatabase db) {
		
	}

	@Override
	public void onClear() {
		table = null;
	}

}
