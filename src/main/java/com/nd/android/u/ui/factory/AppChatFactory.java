/*
 * Supplies the pieces for app-type messages: every message is an AppMessage, every chat opens in
 * ChatActivity_App, and each row's view is built by AppMessageFactory, whatever type, chat type or
 * message is passed.
 */
package com.nd.android.u.ui.factory;

import android.content.Context;

import com.nd.android.u.f.callbacks.MessageViewFactory;
import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_App;

public class AppChatFactory implements MessageViewFactory {
    @Override
    public ChatMessage createMessage(String type, int chatType) {
        return new AppMessage();
    }

    @Override
    public Class<?> getChatActivity(ChatMessage msg) {
        return ChatActivity_App.class;
    }

    @Override
    public MessageHolder createView(Context context, ChatMessage chatMessage, boolean isSend) {

        return AppMessageFactory.INSTANCE.buildDisplayInfo(context, chatMessage);
    }
}
