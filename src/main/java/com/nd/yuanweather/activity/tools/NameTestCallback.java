package com.nd.yuanweather.activity.tools;

import android.content.Context;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.util.BaseAsyncTask;

/**
 * Keeps the history record the task saved and opens it on success. onItemSelected must run before
 * onSuccess, or a null record is passed on.
 */
class NameTestCallback implements DivineHistoryCallback {
	private Context context;
	private DivineHistoryInfo historyInfo;

	@Override
	public void onServerError() {
	}

	public NameTestCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onTaskAttached(BaseAsyncTask task) {
	}

	@Override
	public void onItemSelected(Object data, DivineHistoryInfo info) {
		historyInfo = info;
	}

	@Override
	public void onSuccess() {
		NameTestAty.startFromHistory(context, historyInfo);
	}
}
