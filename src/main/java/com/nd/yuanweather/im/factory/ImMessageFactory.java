/*
 * Supplies the chat library with a PersonChatMessage for each app id and code, and a new
 * MessageContainerView as the holder for every message regardless of its content.
 */
package com.nd.yuanweather.im.factory;

import android.content.Context;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.callbacks.ChatViewFactory;
import com.nd.yuanweather.im.factory.message.PersonChatMessage;
import com.nd.yuanweather.im.view.MessageContainerView;

/**
 * Class Name: ImMessageFactory
 * 消息实体&消息界面实体构建工厂
 */
public class ImMessageFactory implements ChatViewFactory{

	@Override
	public ChatMessage createMessage(int appId, String appCode) {

		return new PersonChatMessage(appId, appCode);
	}

	@Override
	public MessageHolder createHolder(Context context, ChatMessage message) {

		return new MessageContainerView(context);
	}
}
