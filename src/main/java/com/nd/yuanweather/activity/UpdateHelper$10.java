/*
 * Subscriber that hands each emitted UpgradeInfo to checkUpdate with flags true and false, and
 * closes the progress dialog on completion.
 */
package com.nd.yuanweather.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import b.Subscriber;

import com.ralrazo.CommData.UpgradeInfo;

final class UpdateHelper$10 extends Subscriber<UpgradeInfo> {
    final ProgressDialog progressDialog;
    final Activity activity;

    UpdateHelper$10(ProgressDialog dialog, Activity owner) {
        progressDialog = dialog;
        activity = owner;
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
    }

    /**
     * Errors are ignored; the dialog closes only through onCompleted.
     */
    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(UpgradeInfo upgradeinfo) {
        UpdateHelper.checkUpdate(activity, upgradeinfo, true, false);
    }
}
