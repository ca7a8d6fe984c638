/*
 * Declares a factory that builds the MessageStore for a message type, group id, type and table
 * name.
 */
package com.nd.android.u.f.callbacks;

import com.nd.android.chat.message.model.MessageStore;

/**
 * 不同模块的群消息的存储实现接口
 */
public interface GroupMessageFactory {

    public MessageStore createStore(int msgType, long groupId, int type, String tableName);

}
