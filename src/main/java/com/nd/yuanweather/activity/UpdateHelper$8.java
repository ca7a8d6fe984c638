/*
 * Button listener that opens this app's own system settings page, found by package name, and then
 * cancels the dialog.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.calendar.util.CommonUtils;

final class UpdateHelper$8 implements android.content.DialogInterface.OnClickListener {
    final Context context;

    UpdateHelper$8(Context appContext) {
        context = appContext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CommonUtils.openAppSettings(context, context.getPackageName());
        dialoginterface.cancel();
    }
}
