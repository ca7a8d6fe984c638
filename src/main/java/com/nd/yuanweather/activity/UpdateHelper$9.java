/*
 * Source for the update check: it fills a new UpgradeInfo through applyServerUpdate and emits it,
 * or emits the exception instead.
 */
package com.nd.yuanweather.activity;

import android.app.Activity;

import b.OnSubscribe;
import b.Subscriber;

import com.ralrazo.CommData.UpgradeInfo;

final class UpdateHelper$9 implements OnSubscribe<UpgradeInfo> {
    final Activity activity;

    UpdateHelper$9(Activity owner) {
        activity = owner;
    }

    @Override
    public void call(Subscriber<? super UpgradeInfo> subscriber) {
        try {
            UpgradeInfo upgradeinfo = new UpgradeInfo();
            UpdateHelper.applyServerUpdate(activity, upgradeinfo);
            subscriber.onNext(upgradeinfo);
        } catch (Exception exception) {
            subscriber.onError(exception);
        }
        // Called after both branches, so a subscriber such as UpdateHelper$10 always receives
        // completion and closes its dialog.
        subscriber.onCompleted();
    }
}
