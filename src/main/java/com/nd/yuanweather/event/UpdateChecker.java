/*
 * Starts a background update check when a network is available and more than twelve whole hours
 * have passed since the last check. The task fetches upgrade info. If auto-download is allowed and
 * an update is needed, it saves that info and downloads the APK.
 */
package com.nd.yuanweather.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.task.TaskExecutor;

public final class UpdateChecker {

	public static void checkAutoUpdate(final Context context) {
		if(!HttpUtil.isNetworkAvailable(context)) {
			return;
		}
		
		SharedPreferences settings = WidgetActions.getWidgetPrefs(context, "updatecheckset");
		long ts = settings.getLong("last_auto_check", 0);
		
		long now = System.currentTimeMillis();
		// Whole hours are floored, so 12h59m counts as 12 and the check waits; abs makes a clock
		// moved backwards count as elapsed time.
		long hours = Math.abs((now - ts)) / (60L * 60 * 1000);
		if(hours > 12) {
			TaskExecutor.getExecutor().execute(new Runnable() {
				public void run() {
					UpgradeInfo upgradeInfo = new UpgradeInfo();
					if (UpdateHelper.applyServerUpdate(context, upgradeInfo) && prepareAutoUpdate(context, upgradeInfo)) {
						UpdateHelper.downloadApk(context,
								context.getString(R.string.common_app_name),
								"update.apk", upgradeInfo.downUrl,
								false);
					}
				}
			});
			
			// Stored as soon as the task is queued, so a failed check also waits out the window.
			settings.edit().putLong("last_auto_check", System.currentTimeMillis()).commit();
		}
	}
	
	 static boolean prepareAutoUpdate(Context context,
			UpgradeInfo upgradeInfo) {
		boolean result = false;
		if (upgradeInfo.isAutoDown(context)) {
			result = upgradeInfo.isNeedUpdate(context);
			if (result) {
				UpdateHelper.saveUpdateInfo(context, upgradeInfo);
			}
		}
		return result;
	}
}
