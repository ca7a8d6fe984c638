/*
 * Dismisses the AlarmDialog it was built with whenever it receives any broadcast.
 */
package com.nd.yuanweather.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者
 */
class StopReceiver extends BroadcastReceiver {
    final AlarmDialog dialog;

    StopReceiver(AlarmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.dismiss();
    }
}
