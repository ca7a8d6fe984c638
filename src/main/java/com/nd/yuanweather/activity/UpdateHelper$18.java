/*
 * Button listener that opens the device's wireless settings, falls back to the general settings
 * screen, and then cancels the dialog.
 */
package com.nd.yuanweather.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class UpdateHelper$18 implements android.content.DialogInterface.OnClickListener {
    final Activity activity;

    UpdateHelper$18(Activity owner) {
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent("/");
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings"));
        // Replaces the "/" action given to the constructor.
        intent.setAction("android.intent.action.VIEW");
        try {
            // If the explicit settings component cannot be started, the generic settings action is
            // tried; if that also fails, a long toast tells the user to open the network settings
            // themselves.
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            } catch (Exception e1) {
                e.printStackTrace();
                Toast.makeText(activity, "无法打开网络设置，请在系统的设置中进行设置。",
                        Toast.LENGTH_LONG).show();
            }
        }
        // Runs whichever branch was taken.
        dialoginterface.cancel();
    }
}
