/*
 * Passes a failure to the owner as -2 with no result, but only when the code is nonzero and the id
 * matches.
 */
package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnFailureListener;

class ND2AppServProInfoActFailureListener implements OnFailureListener {

	final ND2AppServProInfoAct owner;

	ND2AppServProInfoActFailureListener(ND2AppServProInfoAct action) {
		owner = action;
	}

	@Override
	public void onFailure(int anmRequestId, int errorCode) {
		if (errorCode != 0
				&& anmRequestId == owner.requestId)
			owner.notifyResult(owner.response,
					-2, null);
	}

}
