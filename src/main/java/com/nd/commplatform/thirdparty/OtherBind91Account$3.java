package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnFailureListener;

class OtherBind91Account$3 implements OnFailureListener {
    final OtherBind91Account outer;

    OtherBind91Account$3(final OtherBind91Account eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onFailure(int requestId, int code) {
        // Reports -2 only for a non-zero code on the current request. Zero is ignored.
        if (code != 0 && requestId == outer.requestId) {
            outer.notifyResult(outer.response, -2, null);
        }
    }
}
