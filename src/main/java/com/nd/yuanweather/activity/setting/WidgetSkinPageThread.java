/*
 * Fetches one page of widget skins with a page size of 8 on a worker thread and merges it into the
 * activity's shared skinList. Result 0 is only reported to the handler as message 1. Other results
 * also set endReached for a short page or for -4, record currentPage, refresh skin states and send
 * message 3.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Message;
import android.util.Log;

import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;

/**
 * Load a page of widget skin list
 * <p>
 * A page holds 8 skins
 */
class WidgetSkinPageThread extends Thread {
	private int page = 0;
	final UIWidgetSkinMgrAty activity;

	public WidgetSkinPageThread(UIWidgetSkinMgrAty activity, int page) {
		super();
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		super.run();
		WidgetSkinList skins = new WidgetSkinList();
		int result = activity.skinProvider.getWeatherDataService().fetchSkins(skins, page, 8);

		if (result == 0) {

			Message msg = activity.handler.obtainMessage(1, result, 0);
			activity.handler.sendMessage(msg);

		} else {

			if (result == 1) {
				Log.d(activity.TAG, "Add Data");
				// skinList is locked while appending, because WidgetSkinRefreshThread reads it
				// under the same lock.
				synchronized (activity.skinList) {
					activity.skinList.addAll(skins);
					activity.skinList.setBaseHostStr(skins.getBaseHostStr());
				}
				// A page shorter than 8 is taken as the last one; a page of 5 skins, for example,
				// sets endReached.
				if (skins.size() < 8) {
					activity.endReached = true;
				}

			} else if (result == -4) {
				activity.endReached = true;
			}

			activity.currentPage = page;
			Message msg = activity.handler.obtainMessage(1, result, 0);

			activity.handler.sendMessage(msg);

			activity.refreshSkins(false, skins);
			activity.handler.sendMessage(activity.handler.obtainMessage(3, 0, 0));
		}
	}

}
