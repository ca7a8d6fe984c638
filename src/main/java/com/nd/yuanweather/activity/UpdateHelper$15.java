/*
 * Confirm listener for a self-update prompt. It closes the dialog, starts downloading the new
 * package from the update info's URL, logs a SelfUpdate event, clears the stored cancelled version
 * and saves the update info.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

final class UpdateHelper$15 implements android.content.DialogInterface.OnClickListener {
    final Context context;
    final UpgradeInfo info;
    final ConfigHelper configHelper;

    UpdateHelper$15(Context context, UpgradeInfo info, ConfigHelper configHelper) {
        this.context = context;
        this.info = info;
        this.configHelper = configHelper;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        UpdateHelper.downloadApk(context, context.getString(2131558449),
                "update.apk", info.downUrl, true);
        EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("SelfUpdate");
        // The removal is only persisted once commit runs.
        configHelper.remove("last_cancel_version");
        configHelper.commit();
        UpdateHelper.saveUpdateInfo(context, info);
    }
}
