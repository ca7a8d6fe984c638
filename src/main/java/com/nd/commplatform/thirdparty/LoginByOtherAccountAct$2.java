package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnResponseListener;

class LoginByOtherAccountAct$2 implements OnResponseListener {
    final LoginByOtherAccountAct outer;

    LoginByOtherAccountAct$2(final LoginByOtherAccountAct eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onResponse(int requestId, int code) {
        // Drops responses to anything but the latest request, since each new request overwrites
        // requestId.
        if (requestId != outer.requestId) {
            return;
        }
        outer.onResponse(requestId);
    }
}
