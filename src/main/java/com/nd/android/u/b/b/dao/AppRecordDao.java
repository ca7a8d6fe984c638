/*
 * Message DAO for the uu_apprecord table, which narrows queries to one app id and code pair.
 */
package com.nd.android.u.b.b.dao;

import com.nd.android.chat.message.model.DbRecord;

public class AppRecordDao extends BaseMessageDao {
	
	private String CONDITION_FORMAT = " ( appid = %d and code = '%s' )";
	
	public AppRecordDao() {
		tableName = "uu_apprecord";
	}
	
	/**
	 * 构建查询条件字句
	 */
	@Override
	protected String buildCondition(DbRecord record){
		
		Object ids = record.getPrimaryKey();
		if(ids == null) {
			return null;
		}
		
		if(" 1 = 1 ".equals(ids)) {
			return ids.toString();
		}else {
			// Otherwise the key must be a String array {appid, code}: {"12", "a'b"} gives " (
			// appid = 12 and code = 'a''b' )". An appid of "0" yields null, and a non-numeric one
			// makes parseInt throw.
			String[] id = (String[])ids;
			if(id[0].equals("0")) {
				return null;
			}else {
				return String.format(CONDITION_FORMAT, Integer.parseInt(id[0]), String.valueOf(id[1]).replace("'", "''"));
			}
		}
	}

}
