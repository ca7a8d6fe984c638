/*
 * Completion callback for scroll-triggered page loads; it reaches the activity through the
 * listener's presenter and removes the loading overlay.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action0;

class CalendarBkScrollComplete implements Action0 {
	final CalendarBkScrollListener listener;

	CalendarBkScrollComplete(CalendarBkScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void call() {
		listener.presenter.activity.detachOverlay(listener.presenter.activity);
	}
}
