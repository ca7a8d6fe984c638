/*
 * Supplies the pieces for person-to-person chats: new messages are FileMessage objects, chats open
 * in ChatActivity_Person, and each list row's view is picked from the message's sender id.
 */
package com.nd.android.u.ui.factory;

import android.content.Context;

import com.nd.android.u.f.callbacks.MessageViewFactory;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.chat.ui.widge.ChatListItemView_Audio;
import com.nd.android.chat.ui.widge.ChatListItemView_Image;
import com.nd.android.chat.ui.widge.ChatListItemView_Text;

public class PersonChatFactory implements MessageViewFactory {
    @Override
    public ChatMessage createMessage(String type, int chatType) {
        return new FileMessage();
    }

    @Override
    public Class<?> getChatActivity(ChatMessage msg) {
        return ChatActivity_Person.class;
    }

    @Override
    public MessageHolder createView(Context context, ChatMessage chatMessage, boolean isSend) {
        MessageHolder view;
        // For example, sender id 2 gives an image row, and 3 or 20480 gives an audio row.
        switch (chatMessage.getSenderId()) {
            case 0:
            case 80: // a file shows as its text ("[file]") until it is fetched
            case 20481:
                view = new ChatListItemView_Text(context);
                break;
            case 2:
                view = new ChatListItemView_Image(context);
                break;
            case 3:
            case 20480:
                view = new ChatListItemView_Audio(context);
                break;
            default:
                // Any id not listed yields null, so callers must handle a missing view.
                view = null;
        }
        return view;
    }
}
