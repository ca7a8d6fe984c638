/*
 * Declares callbacks that build a ChatMessage from a key and an int, build a MessageHolder for it
 * in a Context with a boolean self flag, and give the Activity class to open for it.
 */
package com.nd.android.u.f.callbacks;

import android.content.Context;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;

/**
 * 聊天界面展示元素生成接口回调
 */
public interface MessageViewFactory {
    public ChatMessage createMessage(String key, int tp);

    public MessageHolder createView(Context cxt, ChatMessage msg, boolean self);

    public Class<?> getChatActivity(ChatMessage msg);
}
