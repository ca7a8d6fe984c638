/*
 * Shows a list of quick replies in a PopupWindow at the bottom right of a given view and passes
 * the chosen text to ReplyCallback. The item list comes from one of three sources: mode 1 uses an
 * acknowledgement resource array, set presets are used next, and otherwise replies stored through
 * QuickReplyDao are used, followed by a settings entry. The window is built lazily on the first
 * show and reused afterwards. Launching the settings activity marks it pending, and resetPending
 * then discards it so the next show reloads the items.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.u.b.b.dao.QuickReplyDao;
import com.nd.android.chat.message.request.ItemList;
import com.nd.android.chat.message.request.PendingItem;
import com.nd.android.u.ui.activity.chat_relative_quickreply.QuickReplyAcitivty;
import com.nd.android.u.ui.activity.chat_relative_quickreply.QuickReplyAdapter;
import com.nd.android.chat.util.DensityUtils;

public class QuickReplyPopup {

	Context context;
	int mode;

	// quick reply list
	private PopupWindow popupWindow;
	private ListView listView;
	private QuickReplyAdapter adapter;
	private QuickReplyDao repository;

	ItemList items;
	private long userId;
	
	/**
	 * 预设消息
	 */
	private String[] presets;
	
	private int itemHeight;
	/**
	 * Set only when QuickReplyAcitivty is started from the settings entry; read and cleared by
	 * resetPending.
	 */
	boolean pendingReturn = false;
	ReplyCallback callback;
	QuickReplyRequestListener requestListener;
	
	public QuickReplyPopup(Context context, int mode, long userId) {
		this.context = context;
		this.mode = mode;
		this.userId = userId;
	}
	
	public void setCallback(ReplyCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 构造Popup
	 * @param view 所在的FragmentView
	 */
	private void buildPopup(View view) {

		// Must run first because both the adapter and the height calculation read items.
		loadItems();

		LinearLayout rootView = new LinearLayout(context);
		rootView.setPadding(2, 2, 2, 2);
		listView = new ListView(context);
		adapter = new QuickReplyAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// 窗口高度
		itemHeight = DensityUtils.dpToPx(context, 40.0F);
		int itemCount = items.size();
		int expectHeight = itemCount * itemHeight;
		int totalHeight = view.getHeight();
		// 窗口成员最多显示5条
		int maxHeight = totalHeight;
		if (requestListener == null) {
			// Without a requestListener the height is capped at five rows: with 8 items and
			// itemHeight 80px, expectHeight 640 is cut to 400. With a listener the cap is the full
			// view height.
			maxHeight = (itemCount > 5 ? 5: itemCount) * itemHeight;
		}
		int height = Math.min(expectHeight, maxHeight);
		// Width is 95% of the view, so a 1080px view gives 1026px.
		int width = view.getWidth() * 19 / 20;
		rootView.addView(listView);
		rootView.setBackgroundColor(Color.GRAY);
		listView.setBackgroundResource(R.drawable.comman_bg);
		// The extra 4px covers rootView's 2px padding at top and bottom.
		popupWindow = new PopupWindow(rootView, width, height + 4);
		// A background drawable is set so that outside touches dismiss the focusable window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}
	
	public void setPresets(String[] presets) {
		this.presets = presets;
	}

	/**
	 * 加载预设消息
	 */
	private void loadItems() {
		// Mode 1 ignores presets and the DAO entirely and adds no settings entry.
		if (mode == 1) {
			String[] defaults = context.getResources().getStringArray(
					R.array.quick_acknowledge);
			String text;
			items = new ItemList();
			int i = 0;
			for (String item : defaults) {
				PendingItem quickItem = new PendingItem();
				// Each "XXX" placeholder becomes the user's name, or is removed when the session
				// returns no name.
				if (item.contains("XXX")) {
					String name = DownloadRegistry.INSTANCE.session.getUserName(userId);
					text = item.replace("XXX", name != null ? name : "");
				}
				else {
					text = item;
				}
				quickItem.setContent(text);
				quickItem.setPosition(i++);
				items.add(quickItem);
			}
		} else if (presets != null) {
			// An empty array is replaced by the quick_present resource, and that array stays in
			// the field for later rebuilds.
			if (presets.length == 0) {
				presets = context.getResources().getStringArray(
						R.array.quick_present);
			}
			items = new ItemList();
			int i = 0;
			for (String item : presets) {
				PendingItem quickItem = new PendingItem();
				quickItem.setContent(item);
				quickItem.setPosition(i++);
				items.add(quickItem);
			}
		} else {
			repository = DaoManager.getInstance()
					.getQuickReplyDao();
			items = repository.findAll();
			// When nothing is stored yet, the defaults are inserted through the DAO, so later
			// loads read them back from storage.
			if (items == null || items.size() == 0) {
				String[] defaults = context.getResources().getStringArray(
						R.array.quick_reply);
				items = new ItemList();
				
				int i = 0;
				for (String item : defaults) {
					PendingItem quickItem = new PendingItem();
					quickItem.setContent(item);
					quickItem.setPosition(i++);
					items.add(quickItem);
					// 保存默认回复
					repository.insert(quickItem);
				}
			}

			// 添加【快捷回复设置】按钮
			PendingItem lastItem = new PendingItem();
			lastItem.setContent(context.getString(R.string.quick_reply_set));
			items.add(lastItem);
		}
	}
	
	public void resetPending() {
		if (pendingReturn) {
			popupWindow = null;
			pendingReturn = false;
		}
	}
	
	public void show(View fragmentView, int padding, int bottom) {
		// Reuses the existing window, so presets or items changed after the first show only take
		// effect once resetPending has cleared it.
		if (popupWindow == null) {
			buildPopup(fragmentView);
		}
		popupWindow.showAtLocation(fragmentView, Gravity.BOTTOM|Gravity.RIGHT, padding, bottom);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * quick reply item click listener
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In mode 0 the last row opens settings: the requestListener is used if one is set,
			// otherwise the activity is launched and the window is flagged for rebuild. Any other
			// row hands its content to the callback.
			if (mode == 0
					&& position == items.size() - 1) {
				if (requestListener != null) {
					requestListener.onQuickReplyRequested();
				} else {
					Intent intent = new Intent(context, QuickReplyAcitivty.class);
					((Activity) context).startActivity(intent);
					pendingReturn = true;
				}
			}
			else {
				if (callback != null) {
					callback.onReplySelected(items.get(position).getContent());
				}
			}
			// The popup closes after every click, whatever branch ran.
			dismiss();
		}
	};
	

}
