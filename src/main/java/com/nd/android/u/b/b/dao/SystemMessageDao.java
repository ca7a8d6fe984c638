/*
 * Message DAO for uu_systemrecord, whose condition never narrows queries by conversation.
 */
package com.nd.android.u.b.b.dao;

import com.nd.android.chat.message.model.DbRecord;

public class SystemMessageDao extends BaseMessageDao {
	
	public SystemMessageDao() {
		tableName = "uu_systemrecord";
	}
	
	/**
	 * 构建查询条件字句
	 */
	@Override
	protected String buildCondition(DbRecord record){
		
		// Every conversation-scoped call therefore covers the whole table; isDeleted, for example,
		// removes every system row.
		return " 1 = 1 ";
	}
}
