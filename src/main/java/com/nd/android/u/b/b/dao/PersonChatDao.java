/*
 * Message DAO for the one-to-one chat table uu_chatrecord, where a conversation is every row the
 * partner sent or received. It also loads a record by businessid and counts messages from an
 * unread position, using a numeric user id as the key.
 */
package com.nd.android.u.b.b.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.common.db.SqliteQuery;
import com.nd.android.chat.config.cache.SqlUtils;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.util.FileLogger;

public class PersonChatDao extends BaseMessageDao {
	
	public PersonChatDao() {
		tableName = "uu_chatrecord";
	}
	
	/**
	 * 构建查询条件字句
	 */
	@Override
	protected String buildCondition(DbRecord record){
		
		Object ids = record.getPrimaryKey();
		if(ids == null || ids.toString().equals("0")) {
			return null;
		}
		
		if(" 1 = 1 ".equals(ids)) {
			return ids.toString();
		}else {
			// Example: key 42 gives (uidfrom = '42' or uidto = '42' ), which matches both
			// directions of the chat.
			return "(" + "uidfrom" + " = '" + String.valueOf(record.getPrimaryKey()).replace("'", "''") + "' or "
					+ "uidto" + " = '" + String.valueOf(record.getPrimaryKey()).replace("'", "''") + "' )";
		}
	}
	
	@Override
	public boolean updateFlag(DbRecord record, int fkey) {
		boolean succ = false;

		// Only fkey 1 is handled; any other value returns false.
		switch (fkey) {
		case 1:
			succ = loadByBusinessId(record);
			break;
		default:
			break;
		}

		return succ;
	}
	
	private boolean loadByBusinessId(DbRecord record) {
		boolean succ = true;
		
		SqliteQuery query = new SqliteQuery();
		// The record's getTableName() value serves as the businessid to look up, and the first
		// match is copied into record.
		query.from(tableName).and("businessid = ?", record.getTableName()).limit(
				1);
		Cursor cursor = database.query(query);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			record.readCursor(cursor);
		} else {
			succ = false;
		}
		SqlUtils.closeCursor(cursor);
	
		return succ;
	}
	
	/**
	 * 取按msgid排序的前unreadCount条消息中的最后一条，统计会话内msgid不小于它的消息数
	 */
	@Override
	public int countByStatus(DbRecord record, int unreadCount) {
		long chatId;
		// Only a Long key works here; a String key that buildCondition would accept still returns
		// -1.
		if (record.getPrimaryKey() instanceof Long) {
			chatId = (Long) record.getPrimaryKey();
		}else {
			FileLogger.error("CHAT", "ChatMessageDao_Person.getMessageCountByUnreadMessageCount error");
			return -1;
		}
		
		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		String c = buildCondition(record);
		if(!TextUtils.isEmpty(c)) {
			query.where(c);
		}
		
		// Unlike the group variant, this window includes the user's own messages.
		query.orderBy("msgid").limit(unreadCount);
		Cursor cursor = database.query(query);
		if(cursor == null) {
			return -1;
		}
		
		int count = cursor.getCount();
		if(count <= 0) {
			cursor.close();
			return -1;
		}
		
		if (cursor.moveToLast()) {
			record.readCursor(cursor);
		}
		cursor.close();
		
		//获取当前记录时间,拼接查询语句
		long msgId = record.getId();
		StringBuilder builder = new StringBuilder("select count(*) from ");
		// chatId is a long, so it goes in unquoted. Example: if the last window row has msgid 200
		// and the chat is 42, the query counts rows with msgid >= 200 and (uidfrom = 42 or uidto =
		// 42).
		builder.append(tableName).append(" where ").append("msgid").append(" >= ")
			.append(msgId).append(" and (").append("uidfrom").append(" = ")
			.append(chatId).append(" or ").append("uidto").append(" = ")
			.append(chatId).append(")");
		
		// countBySql yields 0, not -1, when the raw query returns no cursor.
		return countBySql(builder.toString());
	}

}
