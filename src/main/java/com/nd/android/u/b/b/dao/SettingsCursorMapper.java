/*
 * Maps a row of the message-settings table into a MessageState, copying display, vibration,
 * silent, popup, notification and light flags plus the start and end hour and minute of the
 * receive window, all as ints.
 */
package com.nd.android.u.b.b.dao;

import android.database.Cursor;

import com.common.db.CursorMapper;
import com.nd.android.chat.message.request.MessageState;

final class SettingsCursorMapper implements CursorMapper<MessageState> {

	@Override
	public MessageState map(Cursor cursor, int index) {
		return mapRow(cursor, index);
	}

	public MessageState mapRow(Cursor cursor, int row) {
		MessageState settings = new MessageState();
		
		// A null or empty cursor returns a default MessageState, so callers never get null from
		// this mapper.
		if (cursor == null || cursor.getCount() <= 0) {
			return settings;
		}
		
		// Reads the cursor's current row; each name must match the table's column spelling
		// exactly, or getColumnIndex returns -1.
		int mode = cursor.getInt(cursor.getColumnIndex("Landscape_mode"));
		settings.setLandscapeMode(mode);
		
		int vibrate = cursor.getInt(cursor.getColumnIndex("touchVibrate"));
		settings.setTouchVibrate(vibrate);
		
		int silent = cursor.getInt(cursor.getColumnIndex("silent"));
		settings.setSilent(silent);
		
		int reminder = cursor.getInt(cursor.getColumnIndex("popup_reminder"));
		settings.setPopupReminder(reminder);
		
		int recmsgbackground = cursor.getInt(cursor.getColumnIndex("recmsg_background"));
		settings.setRecmsgBackground(recmsgbackground);
		
		int notification = cursor.getInt(cursor.getColumnIndex("newmsg_notification"));
		settings.setNewMsgNotification(notification);
		
		int receivestarthour = cursor.getInt(cursor.getColumnIndex("receivestarthour"));
		settings.setReceiveStartHour(receivestarthour);
		
		int receivestartminute = cursor.getInt(cursor.getColumnIndex("receivestartminute"));
		settings.setReceiveStartMinute(receivestartminute);
		
		
		int receiveendhour = cursor.getInt(cursor.getColumnIndex("receiveendhour"));
		settings.setReceiveEndHour(receiveendhour);
		
		
		// The column is spelled receiveednminute, as in SettingsColumns, and fills the end minute
		// of the receive window.
		int endminute = cursor.getInt(cursor.getColumnIndex("receiveednminute"));
		settings.setReceiveEndMinute(endminute);

		int light = cursor.getInt(cursor.getColumnIndex("lightReminder"));
		settings.setLightReminder(light);

		return settings;
	}
}
