/*
 * Message DAO for the uu_chatgrouprecord table, where a conversation is every row sharing one gid.
 * Besides the shared operations, it counts messages from a given unread position and looks for an
 * existing attachment by file name and size.
 */
package com.nd.android.u.b.b.dao;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.db.SqliteQuery;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.util.FileLogger;

public class GroupChatDao extends BaseMessageDao {
	
	public GroupChatDao() {
		tableName = "uu_chatgrouprecord";
	}
	
	/**
	 * 构建查询条件字句
	 */
	@Override
	protected String buildCondition(DbRecord record){
		
		Object ids = record.getPrimaryKey();
		// A null key, or one that prints as "0", means no group, so the caller gets null.
		if(ids == null || ids.toString().equals("0")) {
			return null;
		}
		
		if(" 1 = 1 ".equals(ids)) {
			return ids.toString();
		}else {
			// Example: key "g'1" gives gid = 'g''1'.
			return "gid = '" + String.valueOf(record.getPrimaryKey()).replace("'", "''") + "'";
		}
	}
	
	/**
	 * 取按msgid排序的前unreadCount条他人消息中的最后一条，统计会话内msgid不小于它的消息数
	 */
	@Override
	public int countByStatus(DbRecord record, int unreadCount) {
		String chatId;
		// The key may be a String or a Long; both become the text compared with gid. Any other
		// type returns -1.
		if (record.getPrimaryKey() instanceof String) {
			chatId = (String) record.getPrimaryKey();
		} else if( record.getPrimaryKey() instanceof Long ){
			chatId = (record.getPrimaryKey()+"");
		} else {
			FileLogger.error("CHAT", "ChatMessageDao_Group.getMessageCountByUnreadMessageCount error");
			return -1;
		}
		
		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		String c = buildCondition(record);
		if(!TextUtils.isEmpty(c)) {
			query.where(c);
		}
		
		// Messages sent by the signed-in user are left out of the unreadCount window.
		query.and("uidfrom <> ?", DownloadRegistry.INSTANCE.session.getUid())
			 .orderBy("msgid").limit(unreadCount);
		Cursor cursor = database.query(query);
		if(cursor == null) {
			return -1;
		}
		
		int count = cursor.getCount();
		if(count <= 0) {
			cursor.close();
			return -1;
		}
		
		// The window's last row is read into record and overwrites its fields, so getId() below
		// gives that message's msgid.
		if (cursor.moveToLast()) {
			record.readCursor(cursor);
		}
		cursor.close();
		
		//获取当前记录时间,拼接查询语句
		long msgId = record.getId();
		StringBuilder builder = new StringBuilder("select count(*) from ");
		// Example: if the window, in the order returned, is msgids 10, 12, 15, then 15 is read.
		// The count covers every row of this gid with msgid 15 or more, the user's own included.
		builder.append(tableName).append(" where ").append("msgid").append(" >= ")
			.append(msgId).append(" and ").append("gid").append(" = '")
			.append(chatId.replace("'", "''")).append("'");
		cursor = database.rawQuery(builder.toString());

		if(cursor == null) {
			return -1;
		}

		count = cursor.getCount();
		if(count > 0) {
			cursor.moveToFirst();
			// count(*) is in column 0. A result of -1 means no cursor came back, not zero
			// messages.
			count = cursor.getInt(0);
		}
		cursor.close();
		
		return count;
	}
	
	/**
	 * 按fkey检查记录是否存在，fkey为2时按附件的文件名和文件大小查询。
	 * 注意，查询未限定gid
	 */
	@Override
	public boolean updateFlag(DbRecord record, int fkey) {
		boolean succ = true;

		switch (fkey) {
		// Only fkey 2 is handled here; other values go to the base method, which returns false.
		case 2:
			succ = checkFileExists(record, fkey);
			break;
		default:
			succ = super.updateFlag(record, fkey);
			break;
		}

		return succ;
	}
	
	private boolean checkFileExists(DbRecord record, int fkey){
		boolean succ = true;
		
		Object f = record.getColumnValue(fkey);
		// The column value must be a Bundle holding FILE_NAME and FILE_SIZE. A missing FILE_SIZE
		// reads as 0 from Bundle.getLong.
		if(f != null && f instanceof Bundle) {
			Bundle bundle = (Bundle) f;
			String fileName = bundle.getString("FILE_NAME");
			long fileSize = bundle.getLong("FILE_SIZE");
			
			SqliteQuery query = new SqliteQuery();
			// limit(1) is enough because only existence matters.
			query.from(tableName).and("filename = ?", fileName).and("filesize = ?", fileSize)
				 .limit(1);
			
			succ = exists(query);
		}else {
			FileLogger.error("DB_ERROR", "checkExistByFkey:unknow fkey=" + f);
			succ = false;
		}
		
		return succ;
	}
}
