package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnExceptionListener;

/**
 * Reports -2 with no result when the error code is nonzero and the id matches the owner's current
 * request.
 */
class Nd2FeedBackToServProActExceptionListener implements
		OnExceptionListener {

	final Nd2FeedBackToServProAct owner;

	Nd2FeedBackToServProActExceptionListener(Nd2FeedBackToServProAct action) {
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
