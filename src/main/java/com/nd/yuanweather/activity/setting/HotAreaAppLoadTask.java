/*
 * Shows the loading view, then loads the launcher app list off the UI thread. Afterwards it asks
 * the activity to refresh its list, unless the activity is finishing or the task was cancelled.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;

/**
 * Async task for loading the app list
 * 
 * @see CancellableAsyncTask
 */
class HotAreaAppLoadTask extends CancellableAsyncTask {
	final UIHotAreaAppListAty activity;

	HotAreaAppLoadTask(UIHotAreaAppListAty activity) {
		this.activity = activity;
	}

	@Override
	protected int computeResult() {
		activity.loadLauncherApps();
		// The returned value is ignored; onResult checks only the activity and cancel state.
		return 0;
	}

	@Override
	protected void onResult(int result) {
		if (!activity.isFinishing() && !isCancelled())
			activity.refreshInstalledApps();
	}

	@Override
	protected void onPreExecute() {
		activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
}
