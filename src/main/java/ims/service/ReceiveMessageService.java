/*
 * Service entry that starts the base receive service only when the host supplier asks for it.
 * Otherwise it marks the stop as requested and stops itself, so the base onDestroy does not
 * restart it.
 */
package ims.service;

import android.content.Intent;

import ims.IMSdkEntry;
import ims.utils.ImLogger;

/**
 * 信息接收service
 */
public class ReceiveMessageService extends ReceiveMessageServiceBase {

    @Override
    public void onCreate() {       
        
        if(!IMSdkEntry.INSTANCE.sdkDataSupplier.isNeedStartService()) {
            // Setting stopRequested before stopSelf keeps the base onDestroy from restarting the
            // service.
            this.stopRequested = true;
            stopSelf();
            ImLogger.verbose("IM", "return onCreate myservice");
            return;
        } else {
        	checkNetworkAndReconnect();       
            super.onCreate();
        }
    }
    
    /**
     * Private and empty; onScreenOn calls the base class's private method of the same name, not
     * this one.
     */
    private void checkNetworkAndReconnect( ) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
