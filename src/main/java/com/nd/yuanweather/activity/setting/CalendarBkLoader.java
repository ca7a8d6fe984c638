package com.nd.yuanweather.activity.setting;

import b.b_2;
import b.g_2;

import com.ralrazo.CommData.BkItemInfo;
import com.nd.yuanweather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of up to 8 items and appends it to the activity's netList.
 */
class CalendarBkLoader implements b_2<List<BkItemInfo>> {
	final SetCalendarBkPresenter presenter;
	final int pageIndex;

	CalendarBkLoader(SetCalendarBkPresenter presenter, int pageIndex) {
		this.presenter = presenter;
		this.pageIndex = pageIndex;
	}

	@Override
	public void a(g_2<? super List<BkItemInfo>> subscriber) {
		List<BkItemInfo> dataList = new ArrayList<BkItemInfo>();
		// Pages hold 8 items, and dataList is filled in place. When the fetch fails, a
		// load_cmd_error message is emitted instead of data.
		if (presenter.activity.bkService.fetchPage(pageIndex, 8, (ArrayList<BkItemInfo>) dataList)) {
			// An empty page changes nothing in netList but is still passed on.
			if (dataList.size() > 0) {
				presenter.activity.checkConflict(dataList, false);
				presenter.activity.checkDownloadSkins(dataList);
				// This check reads the presenter's current index, not the captured one. On page 0
				// the new items replace the old list instead of being appended.
				if (presenter.pageIndex == 0)
					presenter.activity.netList.clear();
				presenter.activity.netList.addAll(dataList);
			}
			subscriber.a(dataList);
		} else {
			subscriber.a(new Throwable(presenter.activity.getString(R.string.load_cmd_error)));
		}
		subscriber.c_();
	}
}
