package com.nd.commplatform.thirdparty;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, is forwarded to onDelayedRetry on this handler's thread.
 */
class LoginByOtherAccountAct$1 extends Handler {
    final LoginByOtherAccountAct outer;

    LoginByOtherAccountAct$1(final LoginByOtherAccountAct eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        outer.onDelayedRetry();
    }
}
