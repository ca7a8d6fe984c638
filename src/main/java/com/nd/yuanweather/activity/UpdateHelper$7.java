/*
 * Button listener that closes the dialog and stores install_sdcard_hint as true.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.calendar.common.ConfigHelper;

final class UpdateHelper$7 implements android.content.DialogInterface.OnClickListener {
    final Context context;

    UpdateHelper$7(Context appContext) {
        context = appContext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();

        // Committed right away, so the flag persists after this dialog is gone.
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        configHelper.putBoolean("install_sdcard_hint", true);
        configHelper.commit();
    }
}
