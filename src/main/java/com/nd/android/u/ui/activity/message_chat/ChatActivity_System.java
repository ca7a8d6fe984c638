/*
 * Runs the system notification chat (messageType 2). No target is parsed, and the title is always
 * the system notice string. The right head button clears history through a GroupApprovalMessage
 * built with "" and 0.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.erp.GroupApprovalMessage;
import com.nd.android.u.ui.activity.clearhistory.ClearHistoryDialog;

public class ChatActivity_System extends BaseChatMessageActivity {
	
	@Override
	protected boolean parseArguments(Bundle intentdata) {
		messageType = 2;
		// This replaces any name the base class read from the extras.
		title = getString(R.string.notify_system);
		return true;
	}
	
	@Override
	protected int getHeadResId() {
		return R.drawable.delete_title_bg;
	}

	private ClearHistoryDialog clearHistoryDialog;

	@Override
	public void onRightClick() {
		
		// The dialog is built on the first click and reused afterwards.
		if (clearHistoryDialog == null) {
			GroupApprovalMessage message = new GroupApprovalMessage("", 0);
			clearHistoryDialog = new ClearHistoryDialog(this, message);
		}
		clearHistoryDialog.show();
	}

}
