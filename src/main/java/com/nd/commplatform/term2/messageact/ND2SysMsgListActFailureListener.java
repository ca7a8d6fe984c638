package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnFailureListener;

class ND2SysMsgListActFailureListener implements OnFailureListener {
    final ND2SysMsgListAct owner;

    ND2SysMsgListActFailureListener(ND2SysMsgListAct action) {
        owner = action;
    }

    @Override
    public void onFailure(int anmRequestId, int errorCode) {
        // A nonzero failure on the current request is reported as -2, with an empty page list that
        // carries the pagination.
        if (errorCode != 0
                && anmRequestId == owner.requestId)
            owner.notifyResult(owner.response,
                    -2, owner.createPageList());
    }
}
