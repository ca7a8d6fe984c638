/*
 * Button listener that cancels the dialog, so any cancel listener on it also runs.
 */
package com.nd.yuanweather.activity;

import android.content.DialogInterface;

final class UpdateHelper$17 implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
