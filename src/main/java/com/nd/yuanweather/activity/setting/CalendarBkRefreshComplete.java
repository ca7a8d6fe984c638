package com.nd.yuanweather.activity.setting;

class CalendarBkRefreshComplete implements b.c.a_2 {
	final SetCalendarBkPresenter presenter;

	CalendarBkRefreshComplete(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void a() {
		// Removes the overlay attached by loadNextPage.
		presenter.activity.detachOverlay(presenter.activity);
	}
}
