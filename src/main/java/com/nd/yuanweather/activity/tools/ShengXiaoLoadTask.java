/*
 * Loads the fortune for one zodiac sign in the background and then opens the detail activity with
 * it, or shows a network-error toast. The task is also its own Runnable. onPreExecute posts it to
 * the activity's handler, running it attaches the overlay, and handleResult removes any pending
 * post before detaching the overlay.
 */
package com.nd.yuanweather.activity.tools;

import android.widget.Toast;

import com.ralrazo.CommData.fortune.FortuneShengXiao;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.FortuneCalculator;

import java.util.Date;

class ShengXiaoLoadTask extends BaseAsyncTask implements Runnable {
	final UIHLiShenXiaoAty activity;
	private FortuneCalculator fortuneStore;
	private FortuneShengXiao result = null;
	private String shengXiaoName;

	@Override
	protected Integer doInBackground(Void... params) {
		return loadShengXiao(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	public ShengXiaoLoadTask(UIHLiShenXiaoAty activity, String shengXiaoName) {
		this.activity = activity;
		fortuneStore = activity.backgroundManager.getFortuneService();
		this.shengXiaoName = shengXiaoName;
	}

	protected void handleResult(Integer result) {
		// Removing the pending post first means a fast load never shows the overlay, and
		// detachOverlay is still called.
		activity.handler.removeCallbacks(this);
		// If the activity is finishing or the task was cancelled, it returns before the overlay is
		// detached.
		if (activity.isFinishing() || isCancelled()) {
			return;
		}
		activity.detachOverlay(null);
		// A code of 1 means a fortune was loaded. this.result is that fortune, not the Integer
		// parameter.
		if (result == 1) {
			UIHLiShenXiaoDeailAty.start(activity, shengXiaoName, this.result);
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.network_error_text, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// the overlay only shows if loading takes longer than 200 ms
		activity.handler.postDelayed(this, 200);
	}

	protected Integer loadShengXiao(Void... params) {
		Date date = fortuneStore.getServerDate();
		if (date == null) {
			// Falls back to the device clock when the server date is not available.
			date = new Date();
		}
		result = fortuneStore.getShengXiao(activity.getApplicationContext(), shengXiaoName, date);
		if (result != null) {
			// Returns 1 when a fortune was found and 0 otherwise, and handleResult branches on
			// this code.
			return 1;
		}
		return 0;
	}

	@Override
	public void run() {
		activity.attachOverlay(null);
	}
}
