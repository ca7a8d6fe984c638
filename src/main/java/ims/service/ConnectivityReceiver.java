/*
 * Routes system broadcasts to the owning service. A connectivity change goes to
 * ConnectionManager.onNetworkChanged with the service's handler, and screen-on goes to
 * ReceiveMessageServiceBase.onScreenOn. A clock change posts handler message 499 only while
 * ConnectionStateManager reports online, the same code ImsConnection.sendReconnectMessage posts.
 */
package ims.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import ims.manager.ConnectionStateManager;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;

class ConnectivityReceiver extends BroadcastReceiver {
    final ReceiveMessageServiceBase service;

    ConnectivityReceiver(ReceiveMessageServiceBase service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so none of the branches below can see one.
        if (intent == null) {
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectionManager.onNetworkChanged(service, service.handler);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ReceiveMessageServiceBase.onScreenOn(service);
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            ImLogger.verbose("IM",
                    "ACTION_TIME_CHANGED");
            if (ConnectionStateManager.getInstance().isOnline()) {
                service.handler.sendEmptyMessage(499);
            }
        }
    }
}
