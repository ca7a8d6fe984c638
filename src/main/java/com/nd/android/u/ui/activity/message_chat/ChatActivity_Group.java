/*
 * Runs a group chat (messageType 1) with a bottom input fragment. The bottom fragment's panel
 * callbacks drive the quick reply popup inherited from the base class. The right head button opens
 * a group or discussion screen chosen by groupType.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.ChatStateListener;
import com.nd.android.chat.util.StringUtils;

public class ChatActivity_Group extends BaseChatMessageActivity implements ChatStateListener {
	
	@Override
	protected boolean parseArguments(Bundle intentdata) {
		messageType = 1;
		try {
			targetId = intentdata.getLong("gid");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return false;
		}
		
		
		// A repost key that is present but empty rejects the launch; when the key is absent, the
		// chat opens normally.
		if (intentdata.containsKey("repost_data")) {
			repostData = intentdata.getString("repost_data");
			if (TextUtils.isEmpty(repostData)) {
				Log.e("CHAT", "get transmit key empty");
				finish();
				return false;
			}
		}

		groupType = intentdata.getInt("grouptype");

		// The name lookup uses grouptype before stype can override it. For example, grouptype 0
		// with stype "2" looks up the name with 0, but groupType ends as 2, and that value drives
		// the session, the bottom fragment and onRightClick.
		if (TextUtils.isEmpty(title)) {
			title = DownloadRegistry.INSTANCE.session.getGroupName(groupType, targetId);
		}

		if (intentdata.containsKey("stype")) {
			groupType = StringUtils.parseIntSafe( intentdata.getString("stype"));
		}

		return true;
	}
	
	@Override
	protected void onAddFragments(FragmentTransaction transaction) {
		bottomFragment = BottomFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putLong("generalid", targetId);
		if (!TextUtils.isEmpty(pendingContent)) {
			bundle.putString("edittextvalue", pendingContent);
		}
		bundle.putInt("MESSAGE_TYPE", messageType);
		bundle.putInt("grouptype", groupType);

		bottomFragment.setArguments(bundle);
		transaction.add(bottomContainerId, bottomFragment);
	}
	

	@Override
	public void onRightClick() {
		
		Bundle bundle = new Bundle();

		// Types 0 and 10 both open the group screen, under "gid" and "deptid" keys respectively.
		// Type 2 opens discussion management. Any other type does nothing.
		switch (groupType) {
		case 0: {
			bundle.putLong("gid", targetId);
			DownloadRegistry.INSTANCE.session.openGroup(this, bundle);
			break;
		}
		case 10: {
			bundle.putLong("deptid", targetId);
			DownloadRegistry.INSTANCE.session.openGroup(this, bundle);
			break;
		}
		case 2: {
			bundle.putLong("gid", targetId);
			DownloadRegistry.INSTANCE.session.gotoDiscussionManagerActivity(this, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPanelShown() {

	}

	@Override
	public void onPanelHidden() {
		// Closes the panels and makes sure a popup exists for the current quick reply mode.
		bottomFragment.hideAllPanels();
		initQuickReply(targetId);

	}

	@Override
	public void onPanelResized(int headHeight, int footHeight) {
		// initQuickReply is called here only when no popup exists, so an existing popup keeps its
		// mode; this guard makes sure show has a popup.
		if (quickReplyPopup == null) {
			initQuickReply(targetId);
		}
		quickReplyPopup.show(findViewById(contentContainerId), headHeight,footHeight);
	}

	@Override
	public void onPanelReset() {
		// Nothing is pending until a popup has been created.
		if (quickReplyPopup != null) {
			quickReplyPopup.resetPending();
		}
	}
}
