/*
 * Completion callback for loads started by the presenter's loadNextPage; it removes the loading
 * overlay from the activity.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action0;

class CalendarBkRefreshComplete implements Action0 {
	final SetCalendarBkPresenter presenter;

	CalendarBkRefreshComplete(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call() {
		presenter.activity.detachOverlay(presenter.activity);
	}
}
