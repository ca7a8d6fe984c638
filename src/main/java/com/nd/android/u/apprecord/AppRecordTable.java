/*
 * Serves the uu_apprecord table as a DAO and as its own DatabaseOperator, whose getDao returns
 * this instance and whose create and clear hooks do nothing. Its logic turns a record's primary
 * key into an SQL condition.
 */
package com.nd.android.u.apprecord;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.b.b.dao.BaseMessageDao;
import com.nd.android.chat.message.model.DatabaseOperator;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.message.model.MessageDao;

public class AppRecordTable extends BaseMessageDao implements DatabaseOperator{
	
	private String conditionTemplate = " ( appid = %d and uidfrom = %d and ' or uidto = ' = %d and code = '%s' )";
	
	public AppRecordTable(){
		tableName = "uu_apprecord";
	}
	@Override
	protected String buildCondition(DbRecord condition) {
		Object queryConditionObject = condition.getPrimaryKey();
		if (queryConditionObject == null) {
			return null;
		}
		if (queryConditionObject.equals(" 1 = 1 ")) {
			return queryConditionObject.toString();
		}
		
		// A key other than null or " 1 = 1 " must be a String[]. For {"1", "42"} the result is
		// (uidfrom = '42' or uidto = '42' ), and a first element of "0" gives no condition.
		String[] keys = (String[])queryConditionObject;
		
		if (keys[0].equals("0")) {
			return null;
		}
		
		String query = "(" + "uidfrom = '" + Long.parseLong(keys[1]) + "' " + "or uidto = '" + Long.parseLong(keys[1]) + "' )";
		return query;
	}
	@Override
	public void onCreateTables(SQLiteDatabase db) {
		
	}
	@Override
	public void onClear() {
		
	}
	@Override
	public MessageDao getDao() {
		return this;
	}

}
