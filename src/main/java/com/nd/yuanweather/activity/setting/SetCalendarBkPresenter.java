/*
 * Drives the background grid of SetCalendarBkActivity: it binds the adapter and scroll listener,
 * starts page loads and keeps pageIndex, the next page to request. Each load is an observable
 * built on CalendarBkLoader that runs on the IO scheduler and calls back on the main thread. The
 * success callbacks of both loadNextPage and CalendarBkScrollListener raise pageIndex. The
 * activity's netList is filled by the loader and read by the adapter.
 */
package com.nd.yuanweather.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import rx.Observable;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.task.TaskExecutor;

import java.util.List;

/**
 * Manage background loading
 */
class SetCalendarBkPresenter implements BkListView {
	final SetCalendarBkActivity activity;
	/**
	 * Next page to fetch: reset to 0 by reload and incremented by each success callback.
	 */
	int pageIndex;
	private AbsListView.OnScrollListener scrollListener;

	SetCalendarBkPresenter(SetCalendarBkActivity activity) {
		this.activity = activity;
		pageIndex = 0;
		// Created once here and attached to the grid by bindView.
		scrollListener = new CalendarBkScrollListener(this);
	}

	@Override
	public void reload() {
		// The list is cleared and the page reset only when the network check passes, so an offline
		// reload keeps the current items.
		if (UpdateHelper.checkNetwork(activity.activity)) {
			pageIndex = 0;
			activity.netList.clear();
			activity.netAdapter.notifyDataSetChanged();
			loadNextPage();
		}

	}

	@Override
	public void showLoadError() {
		activity.menuTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_loading, 0, 0);
		activity.menuTextView.setText(R.string.loading_fail);
	}

	@Override
	public void bindView() {
		activity.gridView.setAdapter(activity.netAdapter);
		activity.detachOverlay(activity);
		// The empty view is shown only if an earlier error left text in it.
		if (!TextUtils.isEmpty(activity.emptyView.getText().toString()))
			activity.emptyView.setVisibility(View.VISIBLE);
		else
			activity.emptyView.setVisibility(View.GONE);

		activity.gridView.setOnScrollListener(scrollListener);
	}

	@Override
	public void loadNextPage() {
		if (!HttpUtil.isNetworkAvailable(activity.getApplicationContext())) {
			Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}


		// Returns while an overlay is attached, as it is during a load, or when items are already
		// listed. With items present, further pages come only through the scroll listener.
		if (activity.hasOverlayAttached() || !activity.netList.isEmpty())
			return;
		activity.attachOverlay(activity);
		activity.loadSubscription = createLoadObservable(pageIndex)
				.subscribe(new CalendarBkRefreshSuccess(this), new CalendarBkRefreshError(this),
						new CalendarBkRefreshComplete(this));
	}

	@Override
	public void notifyDataChanged() {
		activity.netAdapter.notifyDataSetChanged();
	}

	@Override
	public BkItemInfo getItemAt(int position) {
		return (BkItemInfo) activity.netList.get(position);
	}

	@Override
	public void onItemClick(int position) {
		BkItemInfo item = activity.presenter.getItemAt(position);
		UICalendarBkIntroAty.start(activity, item, true);
	}

	Observable<List<BkItemInfo>> createLoadObservable(final int pageIndex) {
		Observable.OnSubscribe<List<BkItemInfo>> observable = new CalendarBkLoader(this, pageIndex);
		// The loader runs on the IO scheduler, and results and errors are delivered on the main
		// thread, where the callbacks touch views.
		return Observable.create(observable).observeOn(TaskExecutor.mainThread())
				.subscribeOn(TaskExecutor.ioScheduler());
	}

}
