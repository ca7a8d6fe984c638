package com.nd.yuanweather.activity.setting;

class CalendarBkScrollComplete implements b.c.a_2 {
	final CalendarBkScrollListener listener;

	CalendarBkScrollComplete(CalendarBkScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void a() {
		// Removes the overlay attached when the scroll load started.
		listener.presenter.activity.detachOverlay(listener.presenter.activity);
	}
}
