/*
 * Button listener that cancels the dialog, logs a FixWidgetDisEnabled event, and then has
 * SystemAppMover prompt the user to move the app.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.SystemAppMover;

final class UpdateHelper$6 implements android.content.DialogInterface.OnClickListener {
    final Context context;

    UpdateHelper$6(Context appContext) {
        context = appContext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();

        EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("FixWidgetDisEnabled");
        new SystemAppMover(context).promptMove(context);
    }
}
