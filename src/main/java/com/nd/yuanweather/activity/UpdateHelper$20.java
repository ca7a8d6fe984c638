/*
 * Dialog button listener that runs an optional ActionCallback, such as a download action, and then
 * cancels the dialog.
 */
package com.nd.yuanweather.activity;

import android.content.DialogInterface;

final class UpdateHelper$20 implements android.content.DialogInterface.OnClickListener {
    final ActionCallback callback;

    UpdateHelper$20(ActionCallback actioncallback) {
        callback = actioncallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // A null callback means the click only cancels.
        if (callback != null) {
            callback.onConfirm();
        }
        dialoginterface.cancel();
    }
}
