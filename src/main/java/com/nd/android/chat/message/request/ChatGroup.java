/*
 * Chat-group form of AbstractGroup: it fixes the three command codes and treats the group as
 * having a local member when the session gives a non-zero uid for its gid. When the group is lost,
 * it is unregistered from GroupLoginManager and a change notice of type 10, built from its gid and
 * type, is dispatched.
 */
package com.nd.android.chat.message.request;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.notify.GroupLoginManager;

public class ChatGroup extends AbstractGroup {

	public ChatGroup(String gid, int groupType) {
		this.gid = gid;
		this.groupType = groupType;
		loginCmd = 65025;
		logoutCmd = 65026;
		receiveCmd = 65027;
	}

	@Override
	protected boolean hasLocalMember() {
		long uid = DownloadRegistry.INSTANCE.session.getGroupUid(gid);
		if (uid == 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void handleGroupLost() {
		GroupLoginManager.INSTANCE.removeGroup(this);
		ChatMessage msg = MessageBuilderRegistry.INSTANCE.createByKey(gid, groupType);
		AsyncDispatcher.getInstance().notifyChangedWithType(msg, 10);
	}
}
