/*
 * Error callback for scroll-triggered page loads. It shows the error text as a long toast, leaving
 * the empty view and grid as they are, and then removes the overlay.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action1;

import android.widget.Toast;

class CalendarBkScrollError implements Action1<Throwable> {
	final CalendarBkScrollListener listener;

	CalendarBkScrollError(CalendarBkScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void call(Throwable t) {
		Toast.makeText(listener.presenter.activity, t.getMessage(), Toast.LENGTH_LONG).show();
		listener.presenter.activity.detachOverlay(listener.presenter.activity);
	}
}
