/*
 * Confirm callback that builds a download link carrying device details, starts the download under
 * the given name, tells the user that progress shows in the notification list, and sets the event
 * logger's file name.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.nd.calendar.util.AppUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.util.DeviceInfo;

final class UpdateHelper$2 implements ActionCallback {
    final Context context;
    final String apkName;

    UpdateHelper$2(Context context, String name) {
        this.context = context;
        apkName = name;
    }

    @Override
    public void onConfirm() {
        final String DOWNLOAD_URL = "https://store.example/Soft.ashx/DownloadDesktop?mt=4&redirect=1&from=1&packagename=com.nd.android.pandahome2&vision=%s&fwv=%s&sjxh=%s&imei=%s&mac=%s&network=%s&root=%s&lan=%s&fbl=%s";
        // The nine arguments fill the nine %s slots in order: version name, OS release, model,
        // IMEI, MAC, network type, root flag, language and screen resolution.
        String downUrl = String.format(DOWNLOAD_URL, AppUtils
                .getVersionName(context), Build.VERSION.RELEASE,
                DeviceInfo.getModel(), DeviceInfo.getImei(context),
                DeviceInfo.getMacAddress2(context), DeviceInfo
                        .getNetworkType(context), DeviceInfo.isRooted() ? "root" : "no_root", DeviceInfo.getLanguage2(), DeviceInfo.getScreenResolution(context));
        // Spaces become '+', so a model such as "AB 12" is sent as "AB+12".
        UpdateHelper.downloadApkWithName(context, apkName, downUrl.replace(" ", "+"));
        Toast.makeText(context, "在通知栏下拉列表中，可查看下载进度", Toast.LENGTH_SHORT)
                .show();

        EventLogger.getInstance(context,
                AppConfig.getChannel()).setFileName(context.getResources().getString(R.string.app_name_desktop));
    }
}
