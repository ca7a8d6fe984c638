/*
 * Requests the next page of the current news tab whenever EndlessScrollListener calls loadMore,
 * and reports whether the request was taken.
 */
package com.nd.yuanweather.activity.info;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class PullRefreshHandler extends EndlessScrollListener {

	final InfosActivity activity;

	PullRefreshHandler(InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean loadMore(int totalItemsCount, int page) {
		boolean handled = false;

		// Does nothing while offline or while the current page is already refreshing, which keeps
		// one load from being requested twice.
		if (HttpUtil.isNetworkAvailable(activity.activity)) {
			int position = activity.pager.getCurrentItem();
			PullToRefreshLayout refreshLayout = activity.getRefreshLayout(position);
			NewsItem lastItem;
			if (!refreshLayout.isRefreshing()) {
				activity.eventLogger.logEvent("mr_new");
				refreshLayout.setRefreshing(true);
				lastItem = activity.getListAdapter(position).getLastItem();
				// The last item's create_time is handed to the repository as the paging point;
				// with no usable last item, the call is reported handled without a request.
				handled = lastItem != null ? activity.repository.setItemChecked(position, lastItem.create_time) : true;
			}
		}

		return handled;
	}
}
