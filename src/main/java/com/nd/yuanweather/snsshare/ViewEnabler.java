/*
 * Re-enables its view; shareBySystemMenu posts it one second later to undo its setEnabled(false).
 */
package com.nd.yuanweather.snsshare;

import android.view.View;

class ViewEnabler implements Runnable {
    final SnsShareHelper owner;
    final View view;

    ViewEnabler(SnsShareHelper helper, View view1) {
        owner = helper;
        view = view1;
    }

    public void run() {
        view.setEnabled(true);
    }
}
