package com.nd.android.chat.message.factory;

import android.content.Context;
import android.util.SparseArray;

import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.callbacks.ChatViewFactory;
import com.nd.android.u.text.XmlParser;
import com.nd.android.chat.util.StringUtils;

/**
 * App messages (message type 3): the app that sent one (its appid in the content) picks the
 * factory of its message and row view; apps without one get a plain AppMessage.
 */
public enum AppMessageFactory {
	INSTANCE;

	private final SparseArray<ChatViewFactory> handlers = new SparseArray<ChatViewFactory>();

	public void registerHandler(int appId, ChatViewFactory factory) {
		handlers.put(appId, factory);
	}

	public ChatMessage createAppMessage(int appId, String appCode) {
		ChatViewFactory factory = handlers.get(appId);
		if (factory != null) {
			return factory.createMessage(appId, appCode);
		}
		AppMessage message = new AppMessage();
		message.appId = appId;
		message.appCode = appCode;
		return message;
	}

	/** A person's app message; content carries the app in the appid/permcode attributes of its body. */
	public ChatMessage parseAppMessage(String content, long from, int createDate, int contentType, long msgId,
			long multiId) {
		String[] app = XmlParser.parseTags(content, "body", "appid", "permcode");
		int appId = app == null ? 0 : StringUtils.parseIntSafe(app[0]);
		ChatMessage chatMessage = createAppMessage(appId, app == null ? null : app[1]);
		AppMessage message = (AppMessage) chatMessage;
		message.uidFrom = from;
		message.createDate = createDate;
		message.messageContentType = contentType;
		message.msgId = msgId;
		message.multiId = multiId;
		message.oriMessage = content;
		message.isRead();
		return chatMessage;
	}

	/** A group's app message: subType is the app id. */
	public ChatMessage buildGroupAppMessage(String groupId, int subType, long msgId, int contentType, int createDate,
			String content) {
		AppMessage message = (AppMessage) createAppMessage(subType, null);
		message.groupId = groupId;
		message.msgId = msgId;
		message.messageContentType = contentType;
		message.createDate = createDate;
		message.oriMessage = content;
		message.isRead();
		return message;
	}

	public MessageHolder buildDisplayInfo(Context context, ChatMessage message) {
		ChatViewFactory factory = message instanceof AppMessage ? handlers.get(((AppMessage) message).appId) : null;
		return factory == null ? null : factory.createHolder(context, message);
	}
}
