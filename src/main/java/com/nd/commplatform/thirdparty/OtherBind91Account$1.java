package com.nd.commplatform.thirdparty;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, goes to onDelayedRetry on this handler's thread.
 */
class OtherBind91Account$1 extends Handler {
    final OtherBind91Account outer;

    OtherBind91Account$1(final OtherBind91Account eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        outer.onDelayedRetry();
    }
}
