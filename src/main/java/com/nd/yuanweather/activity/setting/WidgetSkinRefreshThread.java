/*
 * Refreshes skin states on a worker thread, after an optional delay in milliseconds. When the
 * activity's refreshPage is 0, the whole skinList is refreshed under its lock and message 3 is
 * sent. Any other page uses the paged refreshSkins call. cancel sets a flag that is read only when
 * the refresh call is made.
 */
package com.nd.yuanweather.activity.setting;

import android.util.Log;

/**
 * Update status info of widget skins
 */
class WidgetSkinRefreshThread extends Thread {
	int delay = 0;
	boolean cancelled = false;
	final UIWidgetSkinMgrAty activity;

	public WidgetSkinRefreshThread(UIWidgetSkinMgrAty activity) {
		super();
		this.activity = activity;
	}

	public WidgetSkinRefreshThread(UIWidgetSkinMgrAty activity, int delay) {
		super();
		this.activity = activity;
		this.delay = delay;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		super.run();
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}

		Log.d(activity.TAG, "start refresh");

		int page = activity.refreshPage;
		if (page == 0) {
			synchronized (activity.skinList) {
				activity.refreshSkins(cancelled, activity.skinList);
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(3, page, 0));
		} else {
			activity.refreshSkins(cancelled, true, page);
		}
	}
}
