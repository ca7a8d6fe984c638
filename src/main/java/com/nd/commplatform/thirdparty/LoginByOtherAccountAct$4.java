package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnExceptionListener;

class LoginByOtherAccountAct$4 implements OnExceptionListener {
    final LoginByOtherAccountAct outer;

    LoginByOtherAccountAct$4(final LoginByOtherAccountAct eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onException(int requestId, int code, Exception exception) {
        // Stale ids are ignored. For the current request, any non-zero code reports -2, and the
        // exception itself is unused.
        if (requestId != outer.requestId) {
            return;
        }
        if (code != 0) {
            outer.notifyResult(outer.response, -2, null);
        }
    }
}
