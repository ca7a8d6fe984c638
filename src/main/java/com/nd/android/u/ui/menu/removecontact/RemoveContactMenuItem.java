/*
 * Dialog action, offered for every recent contact, that removes the contact from the shared
 * RecentContactList and posts a GroupEventLogger event on the default EventBus so subscribers can
 * react to the change.
 */
package com.nd.android.u.ui.menu.removecontact;

import android.content.Context;

import com.common.AppSession;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.android.u.f.event.SystemEventLogger;
import com.nd.android.im.message.dialog.action.DialogAction;
import com.nd.android.chat.message.sync.RecentContactList;

import de.greenrobot.event.EventBus;

public class RemoveContactMenuItem implements DialogAction {
    @Override
    public String getLabel() {
        return AppSession.INSTANCE.context.getString(R.string.context_menu_item_remove_contact);
    }

    @Override
    public void execute(Context context, RecentContact obj) {
        RecentContactList.INSTANCE.removeItem(obj);
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new GroupEventLogger());
        // The emptiness check runs after the removal, so removing the last contact also posts a
        // SystemEventLogger event.
        if (RecentContactList.INSTANCE.isEmpty()) eventBus.post(new SystemEventLogger());
    }

    @Override
    public boolean isApplicable(RecentContact obj) {
        return true;
    }
}
