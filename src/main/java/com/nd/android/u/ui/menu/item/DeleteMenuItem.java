/*
 * Menu action that deletes a chat message through its holder, offered for any message whose
 * direction is not 2.
 */
package com.nd.android.u.ui.menu.item;

import android.content.Context;

import com.common.AppSession;
import com.nd.android.u.chat.R;
import com.nd.android.im.message.dialog.item.ItemAction;
import com.nd.android.chat.message.model.ChatMessage;

public class DeleteMenuItem implements ItemAction {
    private ChatMessage message;
    @Override
    public String getLabel() {
        return AppSession.INSTANCE.context.getString(R.string.context_menu_item_delete);
    }

    @Override
    public void execute(Context context) {
        message.getHolder().delete();
    }

    @Override
    public boolean isApplicable(ChatMessage dataSource) {
        // The message is stored here, so isApplicable must run before execute, or execute has no
        // message to delete.
        this.message = dataSource;
        if (message.getDirection() != 2)
            return true;
        else
            return false;
    }
}
