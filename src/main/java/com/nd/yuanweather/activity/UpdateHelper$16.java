/*
 * Dismiss listener for the update hint that can optionally record when the hint was answered and
 * can optionally end the app's process.
 */
package com.nd.yuanweather.activity;

import android.content.DialogInterface;
import android.os.Process;

import com.nd.calendar.common.ConfigHelper;

final class UpdateHelper$16 implements android.content.DialogInterface.OnClickListener {
    final boolean recordDate;
    final ConfigHelper configHelper;
    final boolean exitApp;

    UpdateHelper$16(boolean record, ConfigHelper confighelper, boolean exit) {
        recordDate = record;
        configHelper = confighelper;
        exitApp = exit;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int j) {
        dialoginterface.dismiss();
        // The timestamp is written and committed before any kill, so it survives even when exitApp
        // is set.
        if (recordDate) {
            configHelper.putLong("updateHintDate",
                    System.currentTimeMillis());
            configHelper.commit();
        }
        if (exitApp) {
            // Kills this process outright; nothing after this point runs.
            Process.killProcess(Process.myPid());
        }
    }
}
