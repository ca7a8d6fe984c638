/*
 * Holds the icon and name views of one chat_app_item row, stored in the row's tag by
 * ChatMessageAdapter so a recycled row skips the view lookups.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.widget.ImageView;
import android.widget.TextView;

class ChatAppViewHolder {
	ImageView icon;
	TextView name;
	final ChatMessageAdapter adapter;
	
	ChatAppViewHolder (ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
