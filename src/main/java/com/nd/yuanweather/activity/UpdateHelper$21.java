/*
 * Confirm callback that downloads a fixed package and tags the download in the event logger, with
 * prefix placed in front of the logged file name.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.text.TextUtils;

import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

final class UpdateHelper$21 implements ActionCallback {
    final Context context;
    final String prefix;

    UpdateHelper$21(Context context, String prefix) {
        this.context = context;
        this.prefix = prefix;
    }

    @Override
    public void onConfirm() {
        String downUrl = "https://mirror.example/download/rj/91divine_android.apk";
        UpdateHelper.downloadApkWithName(context, "龙易运势", downUrl);

        EventLogger eventLogger = EventLogger.getInstance(context,
                AppConfig.getChannel());
        eventLogger.setFileName(prefix + "91divine_android.apk");
        // For example, an empty prefix logs 91divine_android.apk with tag d_91sm_1, while prefix
        // "a_" logs a_91divine_android.apk and sets no tag.
        if (TextUtils.isEmpty(prefix)) {
            eventLogger.setEventTag("d_91sm_1");
        }
    }
}
