/*
 * Success callback for scroll-triggered loads. The loader has already appended the page to
 * netList, so this only redraws the grid and advances the presenter's pageIndex for the next
 * request.
 */
package com.nd.yuanweather.activity.setting;

import rx.functions.Action1;

import com.ralrazo.CommData.BkItemInfo;

import java.util.List;

class CalendarBkScrollSuccess implements Action1<List<BkItemInfo>> {
	final CalendarBkScrollListener listener;

	CalendarBkScrollSuccess(CalendarBkScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void call(List<BkItemInfo> item) {
		listener.presenter.activity.netAdapter.notifyDataSetChanged();
		listener.presenter.pageIndex++;
	}
}
