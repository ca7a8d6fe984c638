/*
 * Success callback for loads started by loadNextPage. It hides and clears the empty-view message
 * and redraws the grid from netList, which the loader has already filled. It then advances the
 * presenter's pageIndex so the next scroll load asks for the following page.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action1;

import android.view.View;

import com.ralrazo.CommData.BkItemInfo;

import java.util.List;

class CalendarBkRefreshSuccess implements Action1<List<BkItemInfo>> {
	final SetCalendarBkPresenter presenter;

	CalendarBkRefreshSuccess(SetCalendarBkPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(List<BkItemInfo> item) {
		presenter.activity.emptyView.setVisibility(View.GONE);
		presenter.activity.emptyView.setText("");
		presenter.activity.netAdapter.notifyDataSetChanged();
		presenter.pageIndex++;
	}
}
