/*
 * Reports -2 with no result to the owner, but only for the owner's current request id and a
 * nonzero error code.
 */
package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnExceptionListener;

class ND2AppServProInfoActExceptionListener implements
		OnExceptionListener {

	final ND2AppServProInfoAct owner;

	ND2AppServProInfoActExceptionListener(ND2AppServProInfoAct action) {
		owner = action;
	}

	@Override
	public void onException(int anmRequestId, int errorCode, Exception exception) {
		if (anmRequestId == owner.requestId
				&& errorCode != 0)
			owner.notifyResult(owner.response,
					-2, null);
	}

}
