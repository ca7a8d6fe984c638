/*
 * Downloads and installs the intro activity's skin on a worker thread, with downloading set true
 * for the run. If the skin is set up and its directory matches the widgets' current skin dir, a
 * listener is passed so the time service switches away during install and back afterwards. The
 * handler gets message 3 on success or 4 on failure, with arg1 1 when the skin was the set-up one.
 * Success also saves the skin and broadcasts a downloaded action with the preview file URI.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.event.WidgetSkinManager;

/**
 * Download the widget skin
 */
class WidgetSkinDownloadThread extends Thread {
	final UIWidgetSkinIntroAty activity;

	WidgetSkinDownloadThread(UIWidgetSkinIntroAty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		activity.downloading = true;
		WidgetSkinDownloadListener listener = null;
		boolean isCurrentSkin = activity.skin.isSetuped();
		Context context = activity.getApplicationContext();

		if (isCurrentSkin) {
			String widgetSkinDir = WidgetHelper.getSkinDir(context);
			// An empty or different skin dir leaves the listener null, so the download runs
			// without time service updates.
			if (!TextUtils.isEmpty(widgetSkinDir) && widgetSkinDir.equals(activity.skin.getLocalDir())) {
				listener = new WidgetSkinDownloadListener(this, context, widgetSkinDir);
			}
		}

		boolean isInstalled = activity.skinManager.downloadSkin(context, activity.skin, listener);
		if (isInstalled) {
			// After reinstalling the set-up skin, its set-up flag is cleared before the skin is
			// saved.
			if (isCurrentSkin)
				activity.skin.setSetuped(false);
			WidgetSkinManager.saveSkin(activity.skin);
			activity.skin.setInstalled(true);
			activity.handler.sendMessage(activity.handler.obtainMessage(3,
					isCurrentSkin ? 1 : 0, 0));

			// Inform that the skin has been downloaded
			Uri uri = Uri.parse("file://" + activity.skin.getLocalDir() + activity.skin.getPreviewFileName());
			Intent i = new Intent();
			i.setAction("com.nd.yuanweather.skin.downloaded");
			i.setData(uri);
			activity.sendBroadcast(i);
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(4,
					isCurrentSkin ? 1 : 0, 0));
		}
		activity.downloading = false;

	}
}
