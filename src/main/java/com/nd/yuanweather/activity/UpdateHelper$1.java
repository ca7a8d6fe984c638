/*
 * Task that fetches upgrade info for this app and, on success, passes it to
 * UpdateHelper.checkUpdate with both flags false. computeResult fills the upgradeInfo field and
 * onResult then reads it, so the two steps share that object.
 */
package com.nd.yuanweather.activity;

import android.content.Context;

import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.config.AppConfig;

final class UpdateHelper$1 extends CancellableAsyncTask {
    private UpgradeInfo upgradeInfo;
    final Context context;

    UpdateHelper$1(Context context) {
        this.context = context;
    }

    @Override
    protected int computeResult() {
        final String key = UpdateHelper.getStoredKey(context);
        final WeatherBackgroundManager backgroundManager = WeatherBackgroundManager
                .getInstance(context);
        upgradeInfo = new UpgradeInfo();
        final boolean result = backgroundManager.getWeatherDataService()
                .fetchUpgradeInfo(AppConfig.getAppId(), key,
                        upgradeInfo);

        // 0 means the fetch succeeded; onResult ignores any other code.
        return result ? 0 : -1;
    }

    @Override
    protected void onResult(int r) {
        if (r == 0) {
            // Exceptions from the check are printed and swallowed.
            try {
                UpdateHelper.checkUpdate(context, upgradeInfo, false,
                        false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
