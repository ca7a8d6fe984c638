/*
 * Confirm callback that starts a fixed-URL package download under its title and records the file
 * name and the event tag d_birthday_1 in the event logger.
 */
package com.nd.yuanweather.activity;

import android.content.Context;

import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

final class UpdateHelper$3 implements ActionCallback {
    final Context context;

    UpdateHelper$3(Context appContext) {
        context = appContext;
    }

    @Override
    public void onConfirm() {
        String downUrl = "https://cdn.example/rbreszy/android/soft/2014/4/10/4ed82c1821684374a141e86d80a4543d/com.nd.birthday.reminder.main_5_1.1.1_635327348216962810.apk";
        UpdateHelper.downloadApkWithName(context, "生日提醒", downUrl);
        EventLogger eventLogger = EventLogger.getInstance(context, AppConfig.getChannel());
        eventLogger.setFileName("生日提醒.apk");
        eventLogger.setEventTag("d_birthday_1");
    }
}
