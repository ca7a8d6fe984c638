/*
 * Declares callbacks that build a ChatMessage from an int source and a path, and a MessageHolder
 * that shows a given message in a Context.
 */
package com.nd.android.u.f.callbacks;

import android.content.Context;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;

/**
 * 聊天界面展示元素生成接口回调
 */
public interface ChatViewFactory {
    public ChatMessage createMessage(int src, String path);

    public MessageHolder createHolder(Context cxt, ChatMessage msg);
}
