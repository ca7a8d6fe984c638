/*
 * For a logged-in user, runs a full sync in the background and reports one of three results: 0 for
 * success, -1 for failure, -9 for not logged in. On 0, onResult refreshes the person name,
 * notifies widgets, posts an event and shows a success toast. On -9 it requests login, and on
 * anything else it shows a failure toast. Progress from the people sync arrives through onProgress
 * and is forwarded to the inherited messageHandler.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.business.data.SyncProgressListener;
import com.nd.yuanweather.event.SyncFinishedEvent;
import com.nd.yuanweather.event.SyncTask;

/**
 * Async task that synchronizes the user's data and reports its progress
 */
class WeatherSetupTask extends SyncTask implements SyncProgressListener {
	final SettingFragment fragment;

	public WeatherSetupTask(SettingFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected int computeResult() {
		int nResult = 0;
		if (fragment.userManager.isLoggedIn()) {
			boolean bSyn = ScheduleManager.getInstance().syncAll(context, messageHandler, false);
			// True when syncAll fails, or when it succeeds and applySetup then fails. applySetup
			// runs only after a successful syncAll. For example, syncAll true and applySetup false
			// gives -1.
			if (bSyn ? !applySetup(this) : !bSyn) {
				nResult = (-1);
			} else {
				nResult = (0);
			}
		} else {
			nResult = -9;
		}
		return nResult;

	}

	@Override
	protected void onResult(int result) {
		super.onResult(result);
		if (result == 0) {
			fragment.refreshPersonName();
			WidgetHelper.broadcastHostChanged(fragment.activity);
			// Posts SyncFinishedEvent on the default EventBus for any subscribers.
			de.greenrobot.event.EventBus.getDefault().post(new SyncFinishedEvent());
			Toast.makeText(fragment.activity, R.string.set_up_time_flow_success, Toast.LENGTH_SHORT).show();
		} else if (result == -9) {
			fragment.requestLogin(null);
		} else {
			Toast.makeText(fragment.activity, R.string.set_up_time_flow_fai, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Update status message
	 */
	@Override
	public void onProgress(int nProcessing, int nTotal, String msg) {
		// Message 2 carries the text and is sent only when it is non-empty. Message 1 carries the
		// counts in arg1 and arg2, so 3 of 10 becomes arg1 3 and arg2 10.
		if (!TextUtils.isEmpty(msg))
			messageHandler.sendMessage(messageHandler.obtainMessage(2, msg));
		messageHandler.sendMessage(messageHandler.obtainMessage(1, nProcessing, nTotal));
	}

	/**
	 * Synchronizes the user's data.
	 *
	 * @return true on success
	 */
	private boolean applySetup(SyncProgressListener listener) {
		boolean nResult = false;
		try {
			int ret = fragment.peopleStore
					.syncPeople(fragment.activity, fragment.userManager.getValidUid(), listener);
			// Return codes 1 and -3 both count as success; any other code gives false.
			if (ret == 1 || ret == -3)
				nResult = true;
		} catch (Exception e) {
			// The exception is printed and swallowed, so the sync is reported as a failure instead
			// of ending the task.
			e.printStackTrace();
		}
		return nResult;
	}
}
