/*
 * Runs a one-to-one chat (messageType 0) keyed by "fid", with a bottom input fragment and a quick
 * reply popup driven by its panel callbacks. The title comes from the passed name or the user's
 * name, and may be replaced on resume. A static helper removes a named message from a person's
 * session without opening the screen.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.ChatStateListener;

public class ChatActivity_Person extends BaseChatMessageActivity implements ChatStateListener{

	@Override
	protected boolean parseArguments(Bundle intentdata) {
		messageType = 0;
		try {
			targetId = intentdata.getLong("fid");
		} catch (Exception e) {
			finish();
			e.printStackTrace();
			return false;
		}

		// A repost key that is present but empty rejects the launch.
		if (intentdata.containsKey("repost_data")) {
			repostData = intentdata.getString("repost_data");
			if (TextUtils.isEmpty(repostData)) {
				Log.e("CHAT", "get transmit key empty");
				finish();
				return false;
			}
		}
		
		if (intentdata.containsKey("quick_reply_type")) {
			// Without the key, quickReplyType keeps its current value, 0 at first; initQuickReply
			// compares the popup mode against it.
			quickReplyType = intentdata.getInt("quick_reply_type");
		}
		
		if (TextUtils.isEmpty(title)) {
			title = DownloadRegistry.INSTANCE.session.getUserName(targetId);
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
		// Unlike the group screen, no grouptype is passed, since person sessions are created here
		// with group type 0.
		bundle.putInt("MESSAGE_TYPE", messageType);
		bottomFragment.setArguments(bundle);
		transaction.add(bottomContainerId, bottomFragment);
	}
	
	@Override
	public void onRightClick() {
	}
	
	@Override
	public void onPanelShown() {

		
	}
	
	@Override
	public void onPanelHidden() {
		// Closes the panels, then builds a popup for the current mode when needed.
		bottomFragment.hideAllPanels();
		initQuickReply(targetId);
	}

	@Override
	public void onPanelResized(int headHeight, int footHeight) {
		// Guarantees a popup before show; an existing one is reused as it is.
		if (quickReplyPopup == null) {
			initQuickReply(targetId);
		}
		
		quickReplyPopup.show(findViewById(contentContainerId), headHeight, footHeight);

	}

	@Override
	public void onPanelReset() {
		// Nothing is pending until a popup exists.
		if (quickReplyPopup != null) {
			quickReplyPopup.resetPending();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When the cache holds a String for this id under kind 1, that string replaces the title
		// shown in the head; the lookup's fallback (the id itself, while the name is not known yet)
		// is no name and leaves the title as it is.
		Object object = AppRecordManager.getInstance().getUserField(targetId, 1);
		if (object instanceof String && !object.equals(String.valueOf(targetId))) {
			title = (String) object;
			updateTitle(title);
		}
	}

	/**
	 * Builds a person session (type 0, group type 0, no app code) for fid and removes the named
	 * entry when a session exists. The result is false in every case.
	 */
	public static boolean removeMessage(long fid,String name) {
		MessageStore store = MessageSessionFactory.INSTANCE.createSession(0, fid, 0, null);
		if (store != null) {
			store.remove(name);
		}
		return false;

	}
}
