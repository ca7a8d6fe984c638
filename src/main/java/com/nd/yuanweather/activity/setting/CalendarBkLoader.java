/*
 * On subscription, asks the activity's repository for page pageIndex with a page size of 8, then
 * emits the list or an error carrying the load-failure string. A non-empty page gets its setup
 * states and skin paths filled in first. It is then appended to the activity's shared netList,
 * which is cleared beforehand when the presenter is on page zero.
 */
package com.nd.yuanweather.activity.setting;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.ralrazo.CommData.BkItemInfo;
import com.nd.yuanweather.R;

import java.util.ArrayList;
import java.util.List;

class CalendarBkLoader implements OnSubscribe<List<BkItemInfo>> {
	final SetCalendarBkPresenter presenter;
	final int pageIndex;

	CalendarBkLoader(SetCalendarBkPresenter presenter, int pageIndex) {
		this.presenter = presenter;
		this.pageIndex = pageIndex;
	}

	@Override
	public void call(Subscriber<? super List<BkItemInfo>> subscriber) {
		List<BkItemInfo> dataList = new ArrayList<BkItemInfo>();
		if (presenter.activity.adRepository.fetchPage(pageIndex, 8, (ArrayList<BkItemInfo>) dataList)) {
			if (dataList.size() > 0) {
				presenter.activity.updateSetupStates(dataList, false);
				presenter.activity.resolveSkinPaths(dataList);
				// Reads the presenter's live pageIndex rather than the pageIndex field captured at
				// construction.
				if (presenter.pageIndex == 0)
					presenter.activity.netList.clear();
				presenter.activity.netList.addAll(dataList);
			}
			// An empty page is still emitted, so the success callbacks run and the page counter
			// advances.
			subscriber.onNext(dataList);
		} else {
			subscriber.onError(new Throwable(presenter.activity.getString(R.string.load_cmd_error)));
		}
		subscriber.onCompleted();
	}
}
