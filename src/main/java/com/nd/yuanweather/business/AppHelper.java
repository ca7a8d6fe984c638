package com.nd.yuanweather.business;

import android.content.Context;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.activity.ActionCallback;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.LoadingAdHelper;
import com.ralrazo.CommData.ImageAd;

/**
 * App-level reports and offers of the splash screen: client events (6: the app was upgraded) go to
 * the event log; the soft ad is the cached splash ad of type "1", an app offered for download.
 */
public class AppHelper {

	public void submitClientEvent(Context context, int eventType, boolean value) {
		EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("client_" + eventType + "_" + value);
	}

	public void showSoftAd(final Context context) {
		final ImageAd ad = LoadingAdHelper.getLoadingAd(context);
		if (ad == null || !"1".equals(ad.sAdType) || CommonUtils.isPackageInstalled(context, ad.sSoftId)) {
			return;
		}
		UpdateHelper.showDownloadPrompt(ad.sAdTxt, context, new ActionCallback() {
			public void onConfirm() {
				UpdateHelper.downloadApkWithName(context, ad.sAdTxt, ad.sAdUrl);
				EventLogger.getInstance(context, AppConfig.getChannel()).reportSoftDown(ad.sAdTxt + ".apk");
			}
		});
	}
}
