/*
 * Stores quick-reply phrases in the uu_quickreply table, keyed by uuid. insert and save first call
 * exists to look up the uuid. insert then adds a row built by toValues, while save either inserts
 * or rewrites the matching row. findAll reads every row back in _index order through
 * QuickReplyCursorMapper.
 */
package com.nd.android.u.b.b.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.db.SqliteQuery;
import com.common.db.SqliteTemplate;
import com.nd.android.chat.config.cache.UserDatabase;
import com.nd.android.chat.message.request.ItemList;
import com.nd.android.chat.message.request.PendingItem;

import java.util.List;

public class QuickReplyDao {
	private SqliteTemplate database;

	public QuickReplyDao() {
		// Binds to the database that UserDatabase holds at construction time.
		database = new SqliteTemplate(UserDatabase.getInstance().getDatabase());
	}
	
	/**
	 * 新增
	 */
	public long insert(PendingItem pendingItem) {
		long insertId;
		
		// Sentinel results: -9999 for a null item and -999 when the uuid is already stored, so
		// callers can tell both apart from a real insert result.
		if (pendingItem == null) {
			insertId = -9999;
			return insertId;
		}

		if (!exists(pendingItem)) {
			SqliteQuery qi = new SqliteQuery();
			qi.into("uu_quickreply").values(toValues(pendingItem));
			insertId = database.insert(qi);
		} else {
			insertId = -999;
		}

		return insertId;
	}
	
	/**
	 * 删除
	 */
	public boolean delete(PendingItem pendingItem) {
		String uuid = pendingItem.getUuid();
		SqliteQuery query = new SqliteQuery();
		query.from("uu_quickreply", (String[]) null);
		query.where("uuid = ?", uuid);
		
		return database.delete(query);
	}
	
	/**
	 * 新增或更新
	 */
	public long save(PendingItem pendingItem) {
		long result;
		
		// The item must be non-null here, since exists reads its uuid; a new uuid goes through
		// insert, which checks existence a second time.
		if (!exists(pendingItem)) {
			result = insert(pendingItem);
		} else {
			String uuid = pendingItem.getUuid();
			SqliteQuery q1 = new SqliteQuery();
			q1.from("uu_quickreply", (String[]) null);
			q1.where("uuid = ?", uuid);
			q1.values(toValues(pendingItem));
			// Rewrites uuid, text and _index of the row with this uuid and returns the update
			// result.
			result = database.update(q1);
		}

		return result;
	}

	/**
	 * 获取所有常用用语，按序号升序
	 */
	public ItemList findAll() {
		SqliteQuery query = new SqliteQuery();
		query.from("uu_quickreply", (String[]) null);
		query.orderBy("_index ASC");
		List list = database.queryList(query, new QuickReplyCursorMapper());
		ItemList itemList = new ItemList();
		itemList.addAll(list);
		return itemList;
	}

	/**
	 * 是否存在
	 */
	public boolean exists(PendingItem pendingItem) {
		boolean exists = false;
		String uuid = pendingItem.getUuid();

		// 根据uuid查询数据库
		SqliteQuery query = new SqliteQuery();
		query.from("uu_quickreply", (String[]) null);
		query.where("uuid = ?", uuid);
		Cursor cursor = database.query(query);
		// A null cursor counts as not found; the cursor is closed once counted.
		if (cursor != null) {
			exists = cursor.getCount() > 0;
			cursor.close();
		}

		return exists;
	}
	
	private ContentValues toValues(PendingItem pendingItem) {
		ContentValues values = new ContentValues();
		int index = pendingItem.getPosition();
		String text = pendingItem.getContent();
		values.put("uuid", pendingItem.getUuid());
		values.put("text", text);
		values.put("_index", index);
		return values;
	}
}
