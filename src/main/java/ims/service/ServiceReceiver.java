/*
 * Broadcast receiver for the keepalive alarm action and for boot completion. The keepalive action
 * triggers ConnectionManager.retryConnect. On boot it starts ReceiveMessageService, copying the
 * action and any extras, but only when the host supplier asks for the service. A null intent and
 * any other action are ignored.
 */
package ims.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ims.IMSdkEntry;
import ims.utils.ConnectionManager;

/**
 * 用于接收alarm KEEPALIVE的广播，以及开机广播
 */
public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Must match the action passed to scheduleKeepAlive by CommandHandler.
            if ("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE".equals(intent.getAction())) {
                ConnectionManager.retryConnect();

            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                if(IMSdkEntry.INSTANCE.sdkDataSupplier.isNeedStartService()) {
                    Intent receiverIntent = new Intent(IMSdkEntry.INSTANCE.context, ReceiveMessageService.class);
                    receiverIntent.setAction(intent.getAction());
                    // Extras are copied only when present, so the service intent never gets a null
                    // bundle.
                    if (intent.getExtras() != null) {
                        receiverIntent.putExtras(intent.getExtras());
                    }
                    context.startService(receiverIntent);
                }
            }
        }
    }
}
