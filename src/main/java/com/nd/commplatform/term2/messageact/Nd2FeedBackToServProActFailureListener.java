package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnFailureListener;

/**
 * Reports -2 with no result to the owner, but only for a nonzero code on its current request id.
 */
class Nd2FeedBackToServProActFailureListener implements OnFailureListener {

	final Nd2FeedBackToServProAct owner;

	Nd2FeedBackToServProActFailureListener(Nd2FeedBackToServProAct action) {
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
