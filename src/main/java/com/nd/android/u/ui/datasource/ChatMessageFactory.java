/*
 * Creates a YuanDataSupplier as the message store for each conversation, passing target, target
 * type and extra through and ignoring the session id.
 */
package com.nd.android.u.ui.datasource;

import com.nd.android.u.f.callbacks.GroupMessageFactory;
import com.nd.android.chat.message.model.MessageStore;

public class ChatMessageFactory implements GroupMessageFactory {

    @Override
    public MessageStore createStore(int sessionId, long target, int targetType, String extra) {
        return new YuanDataSupplier(target, targetType, extra);
    }
}
