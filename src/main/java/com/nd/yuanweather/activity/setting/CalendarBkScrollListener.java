/*
 * Loads the next page of backgrounds when EndlessScrollListener asks for more. The request uses
 * the presenter's shared pageIndex, not the page argument it receives.
 */
package com.nd.yuanweather.activity.setting;

import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

/**
 * Bind {@link SetCalendarBkPresenter}
 * 
 * @see EndlessScrollListener
 */
class CalendarBkScrollListener extends EndlessScrollListener {
	final SetCalendarBkPresenter presenter;

	CalendarBkScrollListener(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean loadMore(int page, int totalItemsCount) {

		boolean isLoaded = false;

		// Without a network, only a toast is shown and false is returned.
		if (!HttpUtil.isNetworkAvailable(presenter.activity.getApplicationContext())) {
			Toast.makeText(presenter.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		} else {

			isLoaded = true;
			presenter.activity.attachOverlay(presenter.activity);
			// The subscription is stored on the activity, replacing any previous one. The scroll
			// callbacks advance pageIndex on success and remove the overlay when the load ends.
			presenter.activity.loadSubscription = presenter.createLoadObservable(presenter.pageIndex)
					.subscribe(new CalendarBkScrollSuccess(this), new CalendarBkScrollError(this),
							new CalendarBkScrollComplete(this));

		}
		return isLoaded;
	}
}
