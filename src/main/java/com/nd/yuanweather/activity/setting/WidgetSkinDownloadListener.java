/*
 * Install callbacks used when the skin being downloaded is the one the widgets use now. At the
 * start, the time service gets an empty skin value and the activity handler gets message 5. At the
 * end, the service gets skinName back. skinName is the widget skin directory passed in by
 * WidgetSkinDownloadThread.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;

import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.event.SkinInstallListener;

class WidgetSkinDownloadListener implements SkinInstallListener {
	final WidgetSkinDownloadThread downloadThread;
	final Context context;
	final String skinName;

	WidgetSkinDownloadListener(WidgetSkinDownloadThread downloadThread, Context context, String skinName) {
		this.downloadThread = downloadThread;
		this.context = context;
		this.skinName = skinName;
	}

	@Override
	public void onInstallStart(Skin skin) {
		WidgetHelper.updateTimeService(context, "");
		downloadThread.activity.handler.sendEmptyMessage(5);
	}

	@Override
	public void onInstallEnd(Skin skin) {
		WidgetHelper.updateTimeService(context, skinName);
	}
}
