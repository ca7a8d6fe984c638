/*
 * Adapts a list of ChatMessage items to rows. Each row starts from a holder built by
 * MessageBuilderRegistry for that message. When that holder reports valid, a ChatListItemView is
 * used instead, reusing a recycled one if the old row is of that type. The chosen holder gets the
 * message and is returned as the row.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.chat.ui.widge.ChatListItemView;

import java.util.ArrayList;
import java.util.List;

public class ChatItemAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<ChatMessage> items;

	public ChatItemAdapter(Activity activity) {
		this.activity = activity;
		items = new ArrayList<ChatMessage>();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items shift.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMessage item = items.get(position);
		
		MessageHolder viewHolder  = null;
	
		if (convertView==null) {
			// The registry is asked on every call, including for recycled rows.
			viewHolder =MessageBuilderRegistry.INSTANCE.buildView(activity, item, false);;
			if (viewHolder.isValid()) {
				viewHolder = new ChatListItemView(activity);
			}
		}else {
			viewHolder = MessageBuilderRegistry.INSTANCE.buildView(activity, item,false);;
			if (viewHolder.isValid()) {
				// A recycled row is reused only in the valid case and only if it is a
				// ChatListItemView; in every other case convertView is ignored.
				if (convertView instanceof ChatListItemView) {
					viewHolder = (ChatListItemView) convertView;
				}else {
					viewHolder = new ChatListItemView(activity);
				}
				
			}
			
		}
		
		viewHolder.setMessage(item);
		
		return (View) viewHolder;
	}

	/**
	 * The list is used directly, not copied. Passing null makes getCount report 0, so the list
	 * asks for no rows.
	 */
	public void setItems(List<ChatMessage> items) {
		this.items = items;
	}

}
