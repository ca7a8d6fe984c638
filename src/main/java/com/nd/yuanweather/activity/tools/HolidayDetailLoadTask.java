/*
 * Fills the activity's holidayItems off the UI thread. Then, on the UI thread, it hands them to
 * the adapter and attaches the adapter to the list. It also removes the overlay that onPreExecute
 * added.
 */
package com.nd.yuanweather.activity.tools;

import com.nd.calendar.util.CancellableAsyncTask;

class HolidayDetailLoadTask extends CancellableAsyncTask {
	final UIHolidayDetailAty activity;

	HolidayDetailLoadTask(UIHolidayDetailAty activity) {
		this.activity = activity;
	}

	@Override
	protected int computeResult() {
		// The result goes through an activity field rather than the return value, and onResult
		// reads it back.
		activity.holidayItems = activity.getHolidays();
		return 0;
	}

	@Override
	protected void onResult(int result) {
		// If the activity is finishing, the list is not filled and the overlay is left attached.
		if (activity.isFinishing()) {
			return;
		}
		activity.holidayAdapter.setRows(activity.holidayItems);
		// Range hints are added only when one holiday is listed over many years (mode 1).
		if (activity.holidayAdapter.getColumnMode() == 1) {
			activity.addRangeHints();
		}
		activity.holidayList.setAdapter(activity.holidayAdapter);
		activity.detachOverlay(null);
	}

	@Override
	protected void onPreExecute() {
		activity.attachOverlay(null);
	}
}
