package com.nd.android.u.ui.factory;

import com.nd.android.chat.message.erp.GroupFileMessage;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;

/**
 * Group messages (type 1): a GroupFileMessage of the group, shown in ChatActivity_Group with the person chat's rows.
 */
public class GroupChatFactory extends PersonChatFactory {
    @Override
    public ChatMessage createMessage(String groupId, int groupType) {
        return new GroupFileMessage(groupId, groupType);
    }

    @Override
    public Class<?> getChatActivity(ChatMessage msg) {
        return ChatActivity_Group.class;
    }
}
