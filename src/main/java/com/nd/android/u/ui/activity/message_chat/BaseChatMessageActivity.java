/*
 * Runs a chat screen made of a head fragment, a message list fragment and, in some subclasses, a
 * bottom input fragment, all backed by one MessageStore from MessageSessionFactory. onCreate reads
 * the launch extras and has the subclass fill targetId, messageType, groupType and appCode through
 * parseArguments. It adds fragments only on a fresh start, then creates the store; a missing
 * bundle, a false parse or a null store finishes the activity. onNewIntent repeats the parse,
 * replaces the store and swaps every fragment. onResume writes the current target into the shared
 * ChatConfig singleton, and finish resets it.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.BaseActivity;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.model.StoreProvider;
import com.nd.android.u.f.player.VoicePlayer;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.HeadFragment;
import com.nd.android.u.ui.widge.chatfragment.HeaderActionListener;
import com.nd.android.u.ui.widge.chatfragment.MessageListFragment;
import com.nd.android.u.ui.widge.chatfragment.QuickReplyPopup;
import com.nd.android.u.ui.widge.chatfragment.ReplyCallback;
import com.nd.android.u.ui.widge.chatfragment.ScrollCallback;

public abstract class BaseChatMessageActivity extends BaseActivity implements StoreProvider, HeaderActionListener, ScrollCallback {

	/**
	 * Ids of the three fragment slots; reloadFragments finds the current fragments by these ids,
	 * not by the fields.
	 */
	protected static final int headContainerId = R.id.head_container;
	protected static final int contentContainerId = R.id.content_container;
	protected static final int bottomContainerId = R.id.bottom_container;
	protected static final int contentFlowerId = R.id.content_flower;

	protected HeadFragment headFragment;
	protected MessageListFragment messageListFragment;
	protected BottomFragment bottomFragment;

	protected long targetId;
	protected int messageType;
	protected int groupType;
	protected String appCode;
	protected String title;
	protected String repostData;
	protected String pendingContent;
	protected String[] presets;
	protected int quickReplyType;
	protected boolean initialized = false;
	/**
	 * Built lazily by initQuickReply and replaced whenever its mode no longer matches
	 * quickReplyType.
	 */
	protected QuickReplyPopup quickReplyPopup;

	/**
	 * Created from the parsed arguments and handed out through getStore; it is replaced on every
	 * new intent.
	 */
	MessageStore messageStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_chat);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			// The name is read before parseArguments, so a subclass can check it and put in its
			// own title when it is empty.
			title = bundle.getString("name");
			if (!parseArguments(bundle)) {
				finish();
			} else {
				// On a restore the fragment manager re-creates the old fragments, and adding them
				// again would duplicate them; the fragment fields then stay null, so updateTitle
				// does nothing.
				if (savedInstanceState == null) {
					addFragments(title);
				}
				// The factory needs all four values, so this must come after parseArguments.
				messageStore = MessageSessionFactory.INSTANCE.createSession(messageType, targetId,groupType,appCode);
				if (messageStore == null) {
					Log.e("CHAT", "null data supplier:" + messageType
							+ ",id=" + targetId + ",grouptype=" + groupType
							+ ",appcode=" + appCode);
					finish();
					return;
				}
				initViews();
				onChatReady();
			}
		}
	}

	/**
	 * Hook for subclasses, reached only after the views exist and the store is non-null.
	 */
	protected void onChatReady(){};

	protected int getHeadResId() {
		return  R.drawable.bt_detail;
	}

	protected void addFragments(String title) {

		headFragment = HeadFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putLong("generalid", targetId);
		bundle.putInt("MESSAGE_TYPE", messageType);
		// The head shows status only when messageType is 0, the value ChatActivity_Person sets.
		bundle.putBoolean("SHOW_STATUS", messageType == 0);
		bundle.putString("title", title);
		bundle.putInt("resid", getHeadResId());
		headFragment.setArguments(bundle);

		messageListFragment = new MessageListFragment();
		bundle = new Bundle();
		bundle.putInt("MESSAGE_TYPE", messageType);
		bundle.putString("repost_data", repostData);
		messageListFragment.setArguments(bundle);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(headContainerId, headFragment);
		transaction.add(contentContainerId, messageListFragment);
		// Subclasses add their bottom fragment here, so all fragments are committed in one
		// transaction.
		onAddFragments(transaction);
		transaction.commit();
	}

	protected void updateTitle(String title) {
		if (headFragment!=null) {
			headFragment.setTitle(title);
		}
	}

	protected void onAddFragments(FragmentTransaction transaction) {
	};

	protected abstract boolean parseArguments(Bundle intentdata);

	@Override
	public void onStart() {
		super.onStart();
		ChatConfig.getInstance().muted = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice playback when the screen leaves the foreground.
		VoicePlayer.getInstance().reset();
	}

	@Override
	public void onResume() {
		super.onResume();

		ChatConfig chatConfig = ChatConfig.getInstance();
		// Marks this target as the open chat in the shared config; finish sets it back to 0 and
		// "".
		chatConfig.userId = targetId;
		chatConfig.ownerName = appCode;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The content is kept for subclasses' onAddFragments, which put it into the bottom
		// fragment as the starting input text.
		if (intent.hasExtra("content")) {
			pendingContent = intent.getStringExtra("content");
		}

		Bundle bundle = intent.getExtras();

		if (bundle != null) {

			title = bundle.getString("name");
			if (!parseArguments(bundle)) {
				finish();
			} else {
				messageStore = MessageSessionFactory.INSTANCE.createSession(messageType, targetId,groupType,appCode);
				reloadFragments();
			}
		}
	}

	/**
	 * Commits the removal of whatever sits in the three containers, then addFragments builds fresh
	 * fragments from the new arguments in a second transaction.
	 */
	private void reloadFragments() {

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		HeadFragment headFragment = (HeadFragment) manager.findFragmentById(headContainerId);
		MessageListFragment messageListFragment = (MessageListFragment) manager.findFragmentById(contentContainerId);
		BottomFragment bottomFragment = (BottomFragment) manager.findFragmentById(bottomContainerId);

		if (headFragment != null) {
			transaction.remove(headFragment);
		}

		if (messageListFragment != null) {
			transaction.remove(messageListFragment);
		}

		if (bottomFragment != null) {
			transaction.remove(bottomFragment);
		}

		transaction.commit();

		addFragments(title);
	}

	@Override
	public void finish() {
		super.finish();
		ChatConfig chatConfig = ChatConfig.getInstance();
		chatConfig.userId = 0;
		chatConfig.ownerName = "";
		// Only fragments added by this instance are held in the field, so after a restore there is
		// nothing to clear here.
		if (messageListFragment != null) {
			messageListFragment.clearMessages();
		}
	}

	/**
	 * A new popup is made only when none exists or its mode differs. Presets apply only to type 2.
	 * The callback reads messageStore when a reply is picked, so it saves into the store that is
	 * current at that moment.
	 */
	protected void initQuickReply(long id) {

		if (quickReplyPopup == null || quickReplyPopup.getMode() != quickReplyType) {
			quickReplyPopup = new QuickReplyPopup(this, quickReplyType, id);
			if (presets != null && quickReplyType == 2) {
				quickReplyPopup.setPresets(presets);
			}
			quickReplyPopup.setCallback(new ReplyCallback() {
				@Override
				public void onReplySelected(String content) {
					messageStore.save(0, content, null, 0);
				}
			});
		}

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onScroll() {
		// Panels are hidden only while the bottom fragment is attached.
		if (bottomFragment != null && bottomFragment.isAdded()) {
			bottomFragment.hideAllPanels();
		}
	}

	@Override
	public MessageStore getStore() {
		return messageStore;
	}

	@Override
	public void onBackPressed() {
		// Back first tries to close the bottom "more" panel; the activity goes back only when
		// there is no bottom fragment or hideMorePanel returns false.
		if (bottomFragment == null || !bottomFragment.hideMorePanel()) {
			super.onBackPressed();
		}
	}

}
