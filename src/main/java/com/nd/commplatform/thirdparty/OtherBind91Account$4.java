package com.nd.commplatform.thirdparty;

import com.nd.net.request.OnExceptionListener;

class OtherBind91Account$4 implements OnExceptionListener {
    final OtherBind91Account outer;

    OtherBind91Account$4(final OtherBind91Account eventSequenceListenerImpl) {
        super();
        outer = eventSequenceListenerImpl;
    }

    @Override
    public void onException(int requestId, int code, Exception exception) {
        // Stale ids are ignored. For the current request, a non-zero code reports -2, and the
        // exception is unused.
        if (requestId != outer.requestId) {
            return;
        }
        if (code != 0) {
            outer.notifyResult(outer.response, -2, null);
        }
    }
}
