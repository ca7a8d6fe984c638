package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnResponseListener;

class ND2SysMsgListActResponseListener implements OnResponseListener {
    final ND2SysMsgListAct owner;

    ND2SysMsgListActResponseListener(ND2SysMsgListAct action) {
        owner = action;
    }

    @Override
    public void onResponse(int anmRequestId, int eventId) {
        // Events for other request ids are ignored, so an earlier request cannot deliver this
        // act's page.
        if (anmRequestId == owner.requestId)
            owner.handleResponse(anmRequestId);
    }
}
