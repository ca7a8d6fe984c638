package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnResponseListener;

class UnbindThirdPartyPlatformAct$1 implements OnResponseListener {
    final UnbindThirdPartyPlatformAct outer;

    UnbindThirdPartyPlatformAct$1(final UnbindThirdPartyPlatformAct eventSequenceListenerImpl) {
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
