package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnResponseListener;

/**
 * Forwards a response to handleResponse only when its id equals the owner's latest request id.
 */
class Nd2FeedBackToServProActResponseListener implements OnResponseListener {

	final Nd2FeedBackToServProAct owner;

	Nd2FeedBackToServProActResponseListener(Nd2FeedBackToServProAct action) {
		owner = action;
	}

	@Override
	public void onResponse(int anmRequestId, int eventId) {
		if (anmRequestId == owner.requestId)
			owner.handleResponse(anmRequestId);
	}

}
