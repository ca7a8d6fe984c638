/*
 * Lists the message-settings table's column names, starting with the BaseColumns _ID;
 * SettingsCursorMapper reads several of these names, so spellings such as receiveednminute must
 * stay in step with it.
 */
package com.nd.android.u.b.b.schema;

import android.provider.BaseColumns;

/**
 * 消息设置表
 *
 */
public class SettingsColumns implements BaseColumns {
    public static final String[] COLUMN_NAMES = new String[]{_ID,
            "receivestarthour", "receivestartminute", "receiveendhour",
            "receiveednminute", "newmsg_notification", "openvibra", "silent",
            "Landscape_mode", "touchVibrate", "popup_reminder", "recmsg_background", "auto_version_ck", "lightReminder"};

}
