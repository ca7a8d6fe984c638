/*
 * Reads the user's notification and display settings from the uu_commonsettinconfig table that
 * DatabaseHelper creates. loadSettings first asks hasSettings whether any row exists, then maps
 * the first row to a MessageState through SettingsCursorMapper; when the table is empty it returns
 * a default MessageState.
 */
package com.nd.android.u.b.b.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.db.SqliteQuery;
import com.common.db.SqliteTemplate;
import com.nd.android.chat.config.cache.UserDatabase;
import com.nd.android.u.b.b.schema.SettingsColumns;
import com.nd.android.chat.message.request.MessageState;

public class CommonSettingDao {

	private SqliteTemplate database = null;

	public CommonSettingDao() {
		database = new SqliteTemplate(UserDatabase.getInstance().getDatabase());
	}

	/**
	 * 判断本地表中是否有配置
	 */
	private boolean hasSettings() {
		boolean hasConfig = true;

		// Queries the database UserDatabase returns now, not through the template held in
		// database.
		SqliteQuery query = new SqliteQuery(UserDatabase.getInstance()
				.getDatabase());
		query.select("uu_commonsettinconfig", new String[] { "_id" });
		Cursor cursor = query.query();
		// A null cursor and zero rows both mean no stored settings; the cursor is closed either
		// way.
		if (cursor == null || cursor.getCount() <= 0) {
			hasConfig = false;
		}

		if (cursor != null) {
			cursor.close();
		}

		return hasConfig;
	}

	public MessageState loadSettings() {
		MessageState settings;

		// 判断本地表中是否有配置，没有则取默认值
		if (hasSettings()) {
			SqliteQuery query = new SqliteQuery();
			query.select("uu_commonsettinconfig", SettingsColumns.COLUMN_NAMES)
					.limit(1);
			// Because of limit(1), only the first row is mapped if several exist.
			settings = database.queryFirst(query, new SettingsCursorMapper());
		} else {
			// Without a stored row, the defaults of a new MessageState are returned.
			settings = new MessageState();
			SqliteQuery query = new SqliteQuery();
			query.into("uu_commonsettinconfig").values(toContentValues(settings));
		}

		return settings;
	}

	/**
	 * Maps eleven MessageState getters to their columns; openvibra and auto_version_ck are not
	 * written.
	 */
	private ContentValues toContentValues(MessageState settings) {
		ContentValues values = new ContentValues();

		values.put("Landscape_mode", settings.getLandscapeMode());
		values.put("touchVibrate", settings.getTouchVibrate());
		values.put("silent", settings.getSilent());
		values.put("popup_reminder", settings.getPopupReminder());
		values.put("recmsg_background", settings.getRecmsgBackground());
		values.put("newmsg_notification", settings.getNewmsgNotification());
		values.put("receivestarthour", settings.getReceiveStartHour());
		values.put("receivestartminute", settings.getReceiveStartMinute());
		values.put("receiveendhour", settings.getReceiveEndHour());
		values.put("receiveednminute", settings.getReceiveEndMinute());
		values.put("lightReminder", settings.getLightReminder());

		return values;
	}
}
