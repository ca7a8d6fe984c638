/*
 * Maps a message type to the GroupMessageFactory that builds the MessageStore for it; registering
 * a type again replaces its creator.
 */
package com.nd.android.chat.message.factory;

import android.util.SparseArray;

import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.u.f.callbacks.GroupMessageFactory;

/**
 * The message stores of the chat screens by message type.
 */
public enum MessageSessionFactory {
	INSTANCE;

	private final SparseArray<GroupMessageFactory> creators = new SparseArray<GroupMessageFactory>();

	public void registerCreator(int type, GroupMessageFactory creator) {
		creators.put(type, creator);
	}

	public MessageStore createSession(int type, long target, int targetType, String extra) {
		GroupMessageFactory creator = creators.get(type);
		// The creator gets the type as well; an unregistered type yields null.
		return creator == null ? null : creator.createStore(type, target, targetType, extra);
	}
}
