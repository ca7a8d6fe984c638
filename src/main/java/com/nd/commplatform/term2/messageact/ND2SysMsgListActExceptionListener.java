package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnExceptionListener;

class ND2SysMsgListActExceptionListener implements
        OnExceptionListener {
    final ND2SysMsgListAct owner;

    ND2SysMsgListActExceptionListener(ND2SysMsgListAct action) {
        owner = action;
    }

    @Override
    public void onException(int anmRequestId, int errorCode, Exception exception) {
        // Same as the failure path: only a nonzero code for the current request reaches the
        // caller, as -2 with an empty page list.
        if (anmRequestId == owner.requestId
                && errorCode != 0)
            owner.notifyResult(owner.response,
                    -2, owner.createPageList());
    }
}
