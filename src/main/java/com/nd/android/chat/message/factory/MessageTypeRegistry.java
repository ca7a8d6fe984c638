package com.nd.android.chat.message.factory;

import com.nd.android.chat.message.model.GroupListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The holders of the groups of each registered group message type; GroupLoginManager signs in to them.
 */
public enum MessageTypeRegistry {
	INSTANCE;

	private final List<GroupListHolder> types = new ArrayList<GroupListHolder>();

	public List<GroupListHolder> getRegisteredTypes() {
		return types;
	}
}
