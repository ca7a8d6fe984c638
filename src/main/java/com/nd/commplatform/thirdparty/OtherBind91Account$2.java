package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnResponseListener;

class OtherBind91Account$2 implements OnResponseListener {
    final OtherBind91Account outer;

    OtherBind91Account$2(final OtherBind91Account eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onResponse(int requestId, int code) {
        // Ignores responses to older requests, since each new request overwrites requestId.
        if (requestId != outer.requestId) {
            return;
        }
        outer.onResponse(requestId);
    }
}
