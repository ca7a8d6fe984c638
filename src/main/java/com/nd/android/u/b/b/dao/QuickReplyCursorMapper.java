/*
 * Turns the current row of a quick-reply cursor into a PendingItem, copying the text, uuid and
 * _index columns into content, uuid and position.
 */
package com.nd.android.u.b.b.dao;

import android.database.Cursor;

import com.common.db.CursorMapper;
import com.nd.android.chat.message.request.PendingItem;

final class QuickReplyCursorMapper implements CursorMapper {

	@Override
	public Object map(Cursor cursor, int index) {
		return mapRow(cursor, index);
	}

	public PendingItem mapRow(Cursor cursor, int row) {
		PendingItem pendingItem = null;

		// A null or empty cursor yields null instead of an empty item.
		if (cursor != null && cursor.getCount() != 0) {
			pendingItem = new PendingItem();

			String text = cursor.getString(cursor.getColumnIndex("text"));
			pendingItem.setContent(text);

			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			pendingItem.setUuid(uuid);

			int index = cursor.getInt(cursor.getColumnIndex("_index"));
			pendingItem.setPosition(index);
		}
		return pendingItem;
	}
}
