package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnFailureListener;

class UnbindThirdPartyPlatformAct$2 implements OnFailureListener {
    final UnbindThirdPartyPlatformAct outer;

    UnbindThirdPartyPlatformAct$2(final UnbindThirdPartyPlatformAct eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onFailure(int requestId, int code) {
        // Reports -2 only for a non-zero code on the current request. A zero code is ignored.
        if (code != 0 && requestId == outer.requestId) {
            outer.notifyResult(outer.response, -2, null);
        }
    }
}
