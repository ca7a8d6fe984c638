/*
 * Runs a notice chat, treated as group type 20 under messageType 1 and keyed by a string group id.
 * The right head button clears history for that id.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.erp.GroupFileMessage;
import com.nd.android.u.ui.activity.clearhistory.ClearHistoryDialog;
import com.nd.android.chat.util.StringUtils;

public class ChatActivity_Notice extends  BaseChatMessageActivity {

	private String groupId;

	@Override
	protected boolean parseArguments(Bundle intentdata) {
		messageType = 1;
		groupType = 20;
		groupId = intentdata.getString("gid");
	
		// an id of the form "<number>-u" carries the numeric target id
		if (groupId.indexOf("-u") > 0) {
			// For example, "123-u" gives 123. An id without "-u" after its first character leaves
			// targetId unchanged.
			targetId = StringUtils.parseLongSafe(groupId.replace("-u", ""));
		}
		
		return true;
	}
	
	@Override
	protected int getHeadResId() {
		return R.drawable.delete_title_bg;
	}

	private ClearHistoryDialog clearHistoryDialog;

	@Override
	public void onRightClick() {

		// The dialog keeps the group id and type from its first creation.
		if (clearHistoryDialog == null) {
			GroupFileMessage message = new GroupFileMessage(groupId, groupType);
			clearHistoryDialog = new ClearHistoryDialog(this, message);
		}
		clearHistoryDialog.show();
	}
}
