package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.fragment.SceneMsgTypeFragment;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneStats;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneManager;

/**
 * The scene messages: a tab row (contacts for signed-in users, then comments, likes and notes, each
 * with its unread count) over a pager of SceneMsgTypeFragment pages. MsgLoadTask fetches the counts
 * and opens the first tab with unread messages; a page that has shown its newest messages clears
 * its count.
 */
public class SceneMsgFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	Activity activity;
	/** The signed-in user's uid: the counts and the read marks are kept per user. */
	long lastTime;
	SceneStats commentCount = new SceneStats();
	SceneStats favorCount = new SceneStats();
	SceneStats sysCount = new SceneStats();
	View hiddenView;
	ViewPager pager;
	SceneMsgPagerAdapter pagerAdapter;
	View contactTab, commentTab, favorTab, sysTab;
	TabRow tabIndicator = new TabRow();
	private MsgLoadTask loadTask;

	/** Marks the selected tab of the row. */
	class TabRow {
		void selectTab(int index) {
			View[] tabs = tabs();
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].setSelected(i == index);
			}
		}
	}

	private View[] tabs() {
		return contactTab.getVisibility() == View.VISIBLE ? new View[] {contactTab, commentTab, favorTab, sysTab}
				: new View[] {commentTab, favorTab, sysTab};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.scene_activity_msg, container, false);
		hiddenView = view.findViewById(R.id.msg_tabs);
		pager = (ViewPager) view.findViewById(R.id.msg_pager);
		contactTab = view.findViewById(R.id.msg_tab_contact);
		commentTab = view.findViewById(R.id.msg_tab_comment);
		favorTab = view.findViewById(R.id.msg_tab_favor);
		sysTab = view.findViewById(R.id.msg_tab_sys);
		for (View tab : new View[] {contactTab, commentTab, favorTab, sysTab}) {
			tab.setOnClickListener(this);
		}
		pager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	protected void refreshContent() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	/** Reloads the counts for the signed-in user (again after a sign-in). */
	public void refresh() {
		AccountManager account = AccountManager.getInstance(activity);
		lastTime = account.getCurrentUid();
		contactTab.setVisibility(account.isGuest() ? View.GONE : View.VISIBLE);
		if (pagerAdapter != null) {
			// after a sign-in: the pager learns the new count of pages (a guest has no chats page)
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.selectTab(pager.getCurrentItem());
		}
		if (loadTask != null) {
			loadTask.cancelTask();
		}
		loadTask = new MsgLoadTask(this);
		loadTask.execute();
	}

	@Override
	public void onClick(View v) {
		View[] tabs = tabs();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v && pagerAdapter != null) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		tabIndicator.selectTab(position);
		if (pagerAdapter != null && pager.getCurrentItem() != position) {
			pager.setCurrentItem(position);
		}
		// the page now shown counts as read (one still loading clears when its refresh ends)
		for (MessageType type : new MessageType[] {MessageType.comment, MessageType.favor, MessageType.sys}) {
			if (pagerAdapter != null && pageOf(type) == position) {
				clearUnread(type);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int pageOf(MessageType type) {
		int offset = pagerAdapter == null ? 0 : pagerAdapter.getTypeOffset();
		return type == MessageType.comment ? 1 - offset : type == MessageType.favor ? 2 - offset : 3 - offset;
	}

	public boolean isCurrentType(MessageType type) {
		return pagerAdapter != null && pager.getCurrentItem() == pageOf(type);
	}

	private TextView tabOf(MessageType type) {
		return (TextView) (type == MessageType.comment ? commentTab : type == MessageType.favor ? favorTab : sysTab);
	}

	private int[] labels() {
		return new int[] {R.string.scene_msg_tab_comment, R.string.scene_msg_tab_favor, R.string.scene_msg_tab_sys};
	}

	void setTabCount(MessageType type, int count) {
		int label = labels()[type == MessageType.comment ? 0 : type == MessageType.favor ? 1 : 2];
		tabOf(type).setText(count > 0 ? getString(R.string.scene_msg_tab_count, getString(label), count) : getString(label));
		if (type == MessageType.comment) commentCount.count = count;
		else if (type == MessageType.favor) favorCount.count = count;
		else sysCount.count = count;
	}

	/** Before a fresh load: every tab shows its plain label. */
	void clearUnread(SceneMsgFragment fragment) {
		for (MessageType type : new MessageType[] {MessageType.comment, MessageType.favor, MessageType.sys}) {
			fragment.tabOf(type).setText(labels()[type == MessageType.comment ? 0 : type == MessageType.favor ? 1 : 2]);
		}
	}

	/**
	 * The page of this type shows its newest messages: they count as read. The newest id and time are
	 * kept, so the next count starts after them.
	 */
	public void clearUnread(MessageType type) {
		Fragment page = pagerAdapter == null ? null : pagerAdapter.getFragment(pageOf(type));
		if (page instanceof SceneMsgTypeFragment) {
			SceneSummary newest = ((SceneMsgTypeFragment) page).getNewest();
			if (newest != null) {
				ScenePrefs prefs = ScenePrefs.getInstance(activity);
				prefs.saveString(String.format("KEY_MSG_COUNT_ID_%d_%s", lastTime, type.name()), String.valueOf(newest.id));
				prefs.saveString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", lastTime, type.name()), String.valueOf(newest.endTime / 1000));
			}
		}
		setTabCount(type, 0);
		SceneManager.getInstance().setUnreadCount(commentCount.count + favorCount.count + sysCount.count);
	}

	/** Back closes an open comment panel of the comment page first. */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || pagerAdapter == null) {
			return false;
		}
		Fragment page = pagerAdapter.getFragment(pageOf(MessageType.comment));
		return page instanceof SceneMsgTypeFragment && ((SceneMsgTypeFragment) page).closeComment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadTask != null) {
			loadTask.cancelTask();
		}
	}
}
