/*
 * Implements the MessageDao operations shared by the chat message tables, on top of
 * SqliteTemplate. A subclass sets tableName in its constructor and supplies buildCondition, which
 * narrows a query to one conversation; getPrimaryCondition instead narrows it to one row by
 * generateid. Each public method builds a SqliteQuery from these and then writes, checks
 * existence, or copies the first matching row into the passed DbRecord through readCursor. Most
 * failures come back as false, null or -1 and are logged through FileLogger.
 */
package com.nd.android.u.b.b.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.common.db.SqliteQuery;
import com.common.db.SqliteTemplate;
import com.nd.android.chat.config.cache.SqlUtils;
import com.nd.android.chat.config.cache.UserDatabase;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.util.FileLogger;

public abstract class BaseMessageDao implements MessageDao {
	
	/**
	 * Built from the database that UserDatabase returns at construction time.
	 */
	protected SqliteTemplate database = null; 
	/**
	 * Set by each subclass constructor; every query in this class targets it.
	 */
	protected String tableName;
	
	public BaseMessageDao() {
		// UserDatabase.getInstance() returns null when no instance exists and the session uid is
		// 0, so constructing a DAO then throws NullPointerException.
		database = new SqliteTemplate(UserDatabase.getInstance().getDatabase());	
	}
	
	@Override
	public boolean insert(DbRecord record) {
		boolean succ = true;
		SqliteQuery sqliteQuery = new SqliteQuery();
		sqliteQuery.into(tableName).values(record.toContentValues());
		try{
			// A negative row id and an SQLException both count as failure, and both are logged
			// with the table name.
			if (database.insert(sqliteQuery) < 0) {
				succ = false;
			}
		}catch(SQLException ex){
			ex.printStackTrace();
			succ = false;
		}
		
		if (!succ) {
			FileLogger.error("DB_ERROR", "insert fail：" + tableName);
		}
		
		return succ;
	}

	@Override
	public boolean delete(DbRecord record) {
		boolean succ = false;
		
		String whereClause = getPrimaryCondition(record);
		// Without a generateid there is no row to target, so no delete runs and false is returned.
		if(whereClause == null) {
			FileLogger.error("DB_ERROR", "delete null PrimaryCondition：" + tableName);
		}else {
			SqliteQuery sqliteQuery = new SqliteQuery();
			sqliteQuery.from(tableName).where(whereClause);
			if (!database.delete(sqliteQuery)) {
				FileLogger.error("DB_ERROR", "delete fail：" + tableName);
			}else {
				succ = true;
			}
		}
		
		return succ;
	}

	@Override
	public boolean update(DbRecord record) {
		boolean succ = false;
		
		String whereClause = getPrimaryCondition(record);
		ContentValues values = record.toUpdateValues();
		// Both a target row and values to write are required; if either is missing, false is
		// returned without a query.
		if(whereClause == null || values == null) {
			FileLogger.error("DB_ERROR", "update null PrimaryCondition：" + tableName);
		}else {
			SqliteQuery sqliteQuery = new SqliteQuery();
			sqliteQuery.from(tableName).where(whereClause).values(values);
			if (database.update(sqliteQuery) < 0) {
				FileLogger.error("DB_ERROR", "update fail：" + tableName);
			}else {
				succ = true;
			}
		}
		
		return succ;
	}
	
	@Override
	public boolean exists(DbRecord record) {
		boolean succ = true;

		String whereClause = getPrimaryCondition(record);
		if(whereClause == null) {
			FileLogger.error("DB_ERROR", "isExist null PrimaryCondition：" + tableName);
			succ = false;
		}else {
			SqliteQuery sqliteQuery = new SqliteQuery();
			sqliteQuery.from(tableName).where(whereClause);
			succ = exists(sqliteQuery);
		}
	
		return succ;
	}
	
	
	@Override
	public boolean deleteById(long msgId) {
		boolean succ = true;
		SqliteQuery query = new SqliteQuery();
		// msgId is a long, so it is concatenated without quotes. The result is whether any row has
		// this msgid, checked through exists(SqliteQuery).
		query.from(tableName).where("msgid = " + msgId);
		succ = exists(query);
		return succ;
	}

	@Override
	public boolean markRead(DbRecord record) {
		boolean succ = true;
		String whereClause = getPrimaryCondition(record);
		
		if(whereClause == null) {
			FileLogger.error("DB_ERROR", "getData null PrimaryCondition：" + tableName);
			succ = false;
		}else {
			SqliteQuery sqliteQuery = new SqliteQuery();
			sqliteQuery.from(tableName).where(whereClause);
			// Copies the first row with this generateid into record; returns true only if one was
			// found.
			succ = loadInto(sqliteQuery, record);
		}
		
		return succ;
	}
	
	protected String getPrimaryCondition(DbRecord record) {
		// The value of getTableName() is used as the generateid. Example: "ab'c" gives generateid=
		// 'ab''c', with quotes doubled so the literal stays closed.
		String sinceid = record.getTableName();
		if(sinceid == null) {
			return null;
		}else {
			return "generateid= '" + sinceid.replace("'", "''") +"'"; 
		}
	}
	
	@Override
	public boolean isSent(DbRecord record) {
		boolean succ = true;

		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		String strWhere = buildCondition(record);
		// When the condition is null or empty, no where clause is added.
		if(!TextUtils.isEmpty(strWhere)) {
			query.where(strWhere);
		
		}
		
		query.orderBy("msgid").limit(1);
		// Loads the first row, in msgid order, into record.
		succ = loadInto(query, record);
		
		return succ;
	}

	@Override
	public boolean isFailed(DbRecord record) {
		boolean succ = true;

		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		String strWhere = buildCondition(record);
		if(!TextUtils.isEmpty(strWhere)) {
			query.where(strWhere);

		}
		// Same as isSent, limited to rows whose isack is 0.
		query.and("isack = ?", 0);
		query.orderBy("msgid").limit(1);
		succ = loadInto(query, record);
		
		return succ;
	}

	@Override
	public boolean isSaved(DbRecord record) {
		boolean succ = true;

		SqliteQuery query = new SqliteQuery();
		ContentValues values = new ContentValues();
		values.put("isack", 1);
		// Sets isack to 1 on rows still at 0. A null condition is only logged at debug level, and
		// the conversation filter is then skipped.
		query.from(tableName).and("isack = ?", 0);
		
		String c = buildCondition(record);
		if(c == null) {
			FileLogger.debug("DB_ERROR", "setAllMessageAcked null IDCondition：" + tableName);
		}else {
			query.where(c);
		}
		query.values(values);

		// Only a result of -1 or less counts as failure, so updating zero rows still returns true.
		if (database.update(query) <= -1) {
			succ = false;
		}
		
		return succ;
	}

	@Override
	public boolean isDeleted(DbRecord record) {
		boolean succ = false;
		
		String c = buildCondition(record);
		if(c == null) {
			FileLogger.error("DB_ERROR", "deleteAll null IDCondition：" + tableName);
		}else {
			SqliteQuery query = new SqliteQuery();
			query.from(tableName);
			// Removes every row of the conversation. For SystemMessageDao the condition matches
			// the whole table.
			query.where(c);
			if(!database.delete(query)) {
				FileLogger.error("DB_ERROR", "deleteAll fail：" + tableName);
			}else {
				succ = true;
			}
		}
		
		return succ;
	}
	
	@Override
	public boolean updateFlag(DbRecord record, int fkey) {
		return false;
	}
	@Override
	public boolean updateStatus(DbRecord record, int seq) {
		boolean succ = true;

		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		// Matches on wseq alone, not on conversation, and loads the first such row by msgid.
		query.and("wseq = ? ", seq).orderBy("msgid").limit(1);
		
		succ = loadInto(query, record);
		
		return succ;
	}

	@Override
	public Cursor queryPage(DbRecord record, long startTime, int size) {

	    Cursor cursor = null; 
		String c = buildCondition(record);
		if(c == null) {
			FileLogger.error("DB_ERROR", "getEarlierMessage null IDCondition：" + tableName);
		}else {
			
			SqliteQuery query = new SqliteQuery();
			query.from(tableName);
			// 从最新一条聊天记录开始查询，startTime 取 0
			if(startTime > 0){
				// startTime is compared with msgid; a value of 0 or less adds no bound.
				query.and("msgid < ?", startTime);	
			}
			query.where(c);
			query.orderBy("msgid").limit(size);
			                        
			// Returns at most size rows, or null when the condition is null or nothing matches.
			// The caller must close a non-null cursor.
			cursor = queryCursor(query);
		}
		return cursor;	
	}
	
	@Override
	public Cursor queryAll(DbRecord record) {
		SqliteQuery query = new SqliteQuery();
		query.from(tableName);
		String strWhere = buildCondition(record);
		if(!TextUtils.isEmpty(strWhere)) {
			query.where(strWhere);
		}
		// Returns null when no row with isack 0 exists.
		query.and("isack = ?", 0);
		query.orderBy("msgid");
		
		return queryCursor(query);
	}
	
	@Override
	public int countByStatus(DbRecord record, int unreadCount) {
		return -1;
	}

	protected boolean exists(SqliteQuery query) {
		Cursor cursor = database.query(query);
		// The cursor is closed here in both cases, so only the boolean is returned.
		boolean result = (cursor != null && cursor.getCount() > 0);
		SqlUtils.closeCursor(cursor);
		return result;
	}

	protected Cursor queryCursor(SqliteQuery query) {
		Cursor cursor = database.query(query);
		// An empty result is closed and turned into null, so callers only need to test for null. A
		// non-empty cursor passes to the caller, who must close it.
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			cursor = null;
		}
		
		return cursor;
	}
	
	private boolean loadInto(SqliteQuery query, DbRecord record) {
		boolean result = false;
		
		Cursor cursor = database.query(query);
		if(cursor != null) {
			int count = cursor.getCount();
			if (count == 0) {
				cursor.close();
			}else {
				// Only the first row is read, even when several match.
				cursor.moveToFirst();
				record.readCursor(cursor);
				cursor.close();
				result = true;
			}
		}
		
		return result;
	}
	
	protected int countBySql(String query) {
		int count = 0;
		Cursor cursor = database.rawQuery(query);
		
		if(cursor == null) {
			return count;
		}else {
			count = cursor.getCount();
			if(count > 0) {
				cursor.moveToFirst();
				// Expects a query whose first column holds the number, such as count(*). A null
				// cursor gives 0.
				count = cursor.getInt(0);
			}
			cursor.close();
		}

	    return count; 
	}	
	
	/**
	 * Returns the WHERE clause for the record's conversation: null when the key is unusable, or "
	 * 1 = 1 " to match the whole table.
	 */
	protected abstract String buildCondition(DbRecord record);
}
