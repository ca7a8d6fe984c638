package com.nd.yuanweather.activity.setting;

import android.view.View;

class CalendarBkRefreshError implements b.c.b_2<Throwable> {
	final SetCalendarBkPresenter presenter;

	CalendarBkRefreshError(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void a(Throwable r) {
		presenter.activity.emptyView.setVisibility(View.VISIBLE);
		// The message stays in the empty view, and bindView shows it again while the text is
		// non-empty.
		presenter.activity.emptyView.setText(r.getMessage());
		presenter.activity.detachOverlay(presenter.activity);
	}
}
