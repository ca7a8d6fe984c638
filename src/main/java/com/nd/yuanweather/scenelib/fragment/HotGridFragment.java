/*
 * Shows hot scenes in a two-column list, with the divider and item padding taken from the theme.
 * loadData always starts a HotLoadTask, and loadMoreData starts a HotMoreLoadTask and logs a stat
 * event. sharedCache is a public static SceneCache built after setup and cleared on detach.
 * isRefreshable returns false.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.stat.StatTracker;
import com.nd.yuanweather.R;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.data.SceneCache;
import com.nd.yuanweather.scenelib.data.SceneManager;
import com.nd.yuanweather.scenelib.util.DisplayOptions;

/**
 * The fragment to show hot scenes, loaded from net.
 */
public class HotGridFragment extends BaseDataGridFragment {
	int pageNumber;
	public static SceneCache sharedCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_grid_scene_hot_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Each dimension defaults to 0 when the theme style leaves it undefined. Each TypedArray
        // is recycled before the next one is obtained.
        TypedArray arr = hostContext.getTheme().obtainStyledAttributes(
                DisplayOptions.getThemeStyle(hostContext),
                new int[]{R.attr.dividerHeight});
		listView.setDividerHeight(arr.getDimensionPixelSize(0, 0));
        arr.recycle();
		// bindTimeLabels multiplies a row index by this column count of 2 to find the row's first
		// item.
		adapter.setColumnCount(2);
		adapter.setSource(SceneManager.SOURCE_HOT);
        adapter.setHotMode(true);
        arr = hostContext.getTheme().obtainStyledAttributes(
                DisplayOptions.getThemeStyle(hostContext),
                new int[]{R.attr.paddingVertical});
        adapter.setItemPadding(arr.getDimensionPixelSize(0, 0));
        arr.recycle();
		// Built after super.onActivityCreated, so the first HotLoadTask has already started.
		sharedCache = new HotCacheBuilder(this);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.layout_grid_item_scene_hot_list;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// There is no city or network check here; every call cancels the previous task and starts
		// a new one.
		loadTask = new HotLoadTask(this);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected String getSourceType() {
		return "hot";
	}

	@Override
	protected void loadMoreData() {
		super.loadMoreData();
		loadMoreTask = new HotMoreLoadTask(this);
		loadMoreTask.execute(new Void[0]);
		StatTracker.getInstance(hostContext, AppConfig.getChannel()).onEvent("more_hot");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
	}

	public static SceneCache getSharedCache() {
		return sharedCache;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(HttpUtil.isNetworkAvailable(getActivity())&&adapter.getCount()==0)
			refreshLayout.a(true);
	}

	@Override
	protected boolean isRefreshable() {
		return false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
        // Static, so clearing it on detach affects every caller of getSharedCache.
        sharedCache = null;
	}
}
