/*
 * Lists past divination records on four swipeable tab pages, each with its own list and adapter
 * that share one delete-button listener. onCreate builds the pages, optionally jumps to the page
 * for the requested type, and starts a history load task. A long press puts the current page into
 * edit mode: paging, tabs and the custom action bar are locked and the pay bar is shown. Tapping
 * the pay bar undoes all of that through exitSelectionMode. The load and delete tasks are kept in
 * fields so a refresh, a new delete or onDestroy can cancel the one still running.
 */
package com.nd.yuanweather.activity.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.adapter.DivineHistoryAdapter2;
import com.nd.yuanweather.widget.PagingViewPager;
import com.nd.yuanweather.widget.TabPageIndicator;

import java.util.ArrayList;

public class DivinePayHistoryActivity extends BaseDivineAty implements AdapterView.OnItemClickListener, 
	AdapterView.OnItemLongClickListener, View.OnClickListener, LoadingListener{
	private int startType = -1;
	private TabPageIndicator tabIndicator;
	PagingViewPager pager;
	private TabPagerAdapter pageAdapter;
	/**
	 * The per-page arrays below are indexed by pager position 0 to 3, matching pageIndexFor.
	 */
	ListView[] listViews = new ListView[4];
	TextView[] emptyViews = new TextView[4];
	boolean loaded = false;
	private LoadHistoryTask2 loadTask;
	DivineHistoryAdapter2[] adapters = new DivineHistoryAdapter2[4];
	BaseAsyncTask historyTask;
	
	private View payBar, normalBar;
	/**
	 * Attached to every row's delete control; the row's DivineHistoryInfo travels in the view tag,
	 * and views without such a tag are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object o = v.getTag();
			if (o != null && (o instanceof DivineHistoryInfo)) {
				final DivineHistoryInfo info = (DivineHistoryInfo)o;
				// Records with ispay 1 can only be deleted when a network check passes; if it
				// fails, no dialog appears.
				if (info.ispay == 1) {
					boolean hasNetwork = UpdateHelper.checkNetwork(context);
					if (!hasNetwork) {
						return;
					}
				}
				new AlertDialog.Builder(context)
					.setTitle(R.string.confirm)
					.setMessage(R.string.request_delete_divine_history)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only one delete runs at a time: an unfinished earlier delete is
							// cancelled before the new task takes over the shared historyTask
							// field.
							if (historyTask != null && !historyTask.isCancelled()) {
								historyTask.cancel(true);
							}
							DeleteHistoryTask2 task = new DeleteHistoryTask2(
									DivinePayHistoryActivity.this, info);
							historyTask = task;
							task.execute();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			startType = intent.getIntExtra("param_type", -1);
		}
		setContentView(R.layout.activity_history);
		setTitleText(getString(R.string.title_divine_history));
		tabIndicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
        pager = (PagingViewPager)findViewById(R.id.main_view_pager);
        // A limit of 4 with four pages keeps every page's list alive while swiping, so the
        // adapters filled at load time are not torn down.
        pager.setOffscreenPageLimit(4);
        payBar = findViewById(R.id.pay_bar);
        payBar.setOnClickListener(this);
        payBar.setVisibility(View.GONE);
        normalBar = findViewById(R.id.normal_bar);
        // The array is handed to the adapter before the loop below fills it, so its entries are
        // still null when TabPagerAdapter is constructed.
        final View[] toolsPages = new View[4];
        pageAdapter = new TabPagerAdapter(this, toolsPages);
        pager.setAdapter(pageAdapter);
        tabIndicator.setViewPager(pager);
        tabIndicator.setTabCount(4);
        final LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < 4; i++) {
			toolsPages[i] = layoutInflater.inflate(R.layout.fragment_history_list, null);
			final ListView listView = (ListView) toolsPages[i].findViewById(R.id.history_listview);
			listViews[i] = listView;
			emptyViews[i] = (TextView) toolsPages[i].findViewById(R.id.history_empty_message);
			adapters[i] = new DivineHistoryAdapter2(this, clickListener);
			listView.setAdapter(adapters[i]);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
        
        // -1 means the intent had no type extra, and the pager then stays on its default page.
        if (startType != -1) {
        	final int pageIdx = pageIndexFor(startType);
        	pager.setCurrentItem(pageIdx);
        }
        
        LoadHistoryTask2 task = new LoadHistoryTask2(this);
        loadTask = task;
        task.execute();
	}
	
	public static void start(Context context, int startType) {
		final Intent intent = new Intent(context, DivinePayHistoryActivity.class);
		intent.putExtra("param_type", startType);
		context.startActivity(intent);
	}
	
	/**
	 * Maps types 1, 2 and 3 to the page with the same index; -1 or any other type falls back to
	 * page 0. For example, start(context, 3) opens page 3.
	 */
	static int pageIndexFor(int type) {
		int pageIdx;
		switch (type) {
		case 1:
			pageIdx = 1;
			break;
		case 2:
			pageIdx = 2;
			break;
		case 3:
			pageIdx = 3;
			break;
		default:
			pageIdx = 0;
			break;
		}
		return pageIdx;
	}
	
	/**
	 * Only the current page's adapter leaves edit mode; this is sufficient because paging stays
	 * disabled while edit mode is on, so the page cannot change in between.
	 */
	final void exitSelectionMode() {
		final int currentItem = pager.getCurrentItem();
		if (currentItem >= 0 && currentItem < adapters.length) {
			adapters[currentItem].setEditMode(false);
		}
		payBar.setVisibility(View.GONE);
		normalBar.setVisibility(View.VISIBLE);
		customActionBarView.setVisibility(View.VISIBLE);
		tabIndicator.setEnabled(true);
		pager.setPagingEnabled(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored in edit mode, and positions beyond the history list are skipped.
		final DivineHistoryAdapter2 adpt = (DivineHistoryAdapter2) parent.getAdapter();
		if (adpt.isEditMode()) {
			return;
		}
		final ArrayList<DivineHistoryInfo> list = adpt.getHistoryList();
		if (position < list.size()) {
			DivineHistoryInfo info = list.get(position);
			// divineType is inherited state and is set before openHistory, which opens the record.
			divineType = info.getDivineType();
			openHistory(info);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A page index outside 0 to 3 returns false, leaving the long press unconsumed and the
		// screen unchanged.
		int currentItem = pager.getCurrentItem();
		if (currentItem >= 0 && currentItem < adapters.length) {
			pager.setPagingEnabled(false);
			adapters[currentItem].setEditMode(true);
			payBar.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);
			customActionBarView.setVisibility(View.INVISIBLE);
			tabIndicator.setEnabled(false);
		} else {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getSherlock().getMenuInflater();
		menuInflater.inflate(R.menu.only_refresh_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			boolean hasNetwork = UpdateHelper.checkNetwork(this);
			if (hasNetwork) {
				// A refresh cancels the running load and starts a new one that also includes
				// hidden records.
				if (loadTask != null) {
					loadTask.cancel(true);
				}
				final LoadHistoryTask2 task = new LoadHistoryTask2(this);
				loadTask = task;
				task.enableIncludeHidden();
				task.execute();
				break;
			}
			// without network the item is passed on to the base class
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (historyTask != null && !historyTask.isCancelled()) {
			historyTask.cancel(true);
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// The custom action bar's enabled state simply follows the loading flag.
		customActionBarView.setEnabled(loading);
	}

	@Override
	public void onClick(View v) {
		exitSelectionMode();
	}
	
}
