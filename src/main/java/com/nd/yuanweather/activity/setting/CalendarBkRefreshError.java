/*
 * Error callback for loads started by loadNextPage. It shows the error message in the activity's
 * empty view and removes the loading overlay so the grid is usable again.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action1;

import android.view.View;

class CalendarBkRefreshError implements Action1<Throwable> {
	final SetCalendarBkPresenter presenter;

	CalendarBkRefreshError(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable r) {
		presenter.activity.emptyView.setVisibility(View.VISIBLE);
		presenter.activity.emptyView.setText(r.getMessage());
		presenter.activity.detachOverlay(presenter.activity);
	}
}
