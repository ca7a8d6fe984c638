/*
 * Keeps one MessageViewFactory per message type and passes to it the creation of blank messages,
 * the chat screen class and the row views; the three shortcuts fix type 0, 1 or 2.
 */
package com.nd.android.chat.message.factory;

import android.content.Context;
import android.util.SparseArray;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.callbacks.MessageViewFactory;

/**
 * The message and row-view builders by message type (0 person, 1 group, 2 group system, 3 app).
 */
public enum MessageBuilderRegistry {
	INSTANCE;

	private final SparseArray<MessageViewFactory> builders = new SparseArray<MessageViewFactory>();

	public void registerBuilder(int type, MessageViewFactory builder) {
		// A later registration for the same type replaces the earlier one.
		builders.put(type, builder);
	}

	/** A blank message of the type, or null when no builder is registered for it. */
	public ChatMessage create(int type, String groupId, int groupType) {
		MessageViewFactory builder = builders.get(type);
		return builder == null ? null : builder.createMessage(groupId, groupType);
	}

	public ChatMessage createDefault() {
		// A person's message with group id "0" and group type 0.
		return create(0, "0", 0);
	}

	public ChatMessage createByKey(String groupId, int groupType) {
		return create(1, groupId, groupType);
	}

	public ChatMessage createByServiceKey(String groupId, int groupType) {
		return create(2, groupId, groupType);
	}

	public Class<?> getBuilderClass(ChatMessage msg) {
		// Picks the builder by the message's NDMessage type; a null message or an unregistered
		// type gives null.
		MessageViewFactory builder = msg == null ? null : builders.get(msg.getNDMessage().messageType);
		return builder == null ? null : builder.getChatActivity(msg);
	}

	public MessageHolder buildView(Context context, ChatMessage msg, boolean self) {
		// Unlike getBuilderClass, msg must not be null here, since its type is read first.
		MessageViewFactory builder = builders.get(msg.getNDMessage().messageType);
		return builder == null ? null : builder.createView(context, msg, self);
	}
}
