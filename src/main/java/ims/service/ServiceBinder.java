/*
 * Binder that only carries a reference to the ReceiveMessageServiceBase it was created for.
 */
package ims.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final ReceiveMessageServiceBase service;

    public ServiceBinder(ReceiveMessageServiceBase service) {
        super();
        this.service = service;
    }
}
