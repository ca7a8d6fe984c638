/*
 * Menu action that forwards a chat message by opening the app record screen with a bundle that
 * points at the message's stored row. isApplicable records the message and decides whether the
 * item is shown, and execute uses that stored message, so isApplicable must be called first.
 */
package com.nd.android.u.ui.menu.item;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.AppSession;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.im.message.dialog.item.ItemAction;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.ToastUtils;

public class ForwardMenuItem implements ItemAction {
    private ChatMessage message;

    @Override
    public boolean isApplicable(ChatMessage obj) {
        this.message = obj;
        int status = this.message.getDirection();
        int type = this.message.getSenderId();
        // Directions 2, 3 and 5 are refused; direction 1 is refused only for sender ids 80 and
        // 20481, so direction 1 with id 2 passes on to the chat-type check.
        if (status == 2 || status == 3
                || status == 5 || ((status == 1) && ((type == 80) || (type == 20481)))) {
            return false;
        }
        int chatType = message.getChatType();
        // Chat types 1, 2 and 4 never offer forwarding, whatever the direction.
        if (chatType == 4 || chatType == 2 || chatType == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void execute(Context context) {
        // The background flag is set before the network check, so it stays set even when no
        // network aborts the forward.
        ChatConfig.getInstance().setInBackground(true);
        if (!StringUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastByResId(context, R.string.net_warn_no_network);
            return;
        }
        Bundle bundle = new Bundle();

        // Only direction 0 with a Long primary key fills the bundle; in every other case an empty
        // bundle is passed on.
        if (message.getDirection() == 0) {
            if (message.getPrimaryKey() instanceof Long) {
                bundle.putLong("repost_fid", (Long) message.getPrimaryKey());
                bundle.putString("repost_data", message.getTableName());
            } else {
                Log.e("CHAT", "getFriend() not Long");
            }
        }

        // The screen is opened with request code 3 whether or not the bundle holds a message
        // reference.
        AppRecordManager.getInstance().open(context, bundle, 3);
    }

    @Override
    public String getLabel() {
        return AppSession.INSTANCE.context.getString(R.string.context_menu_item_forward);
    }
}
