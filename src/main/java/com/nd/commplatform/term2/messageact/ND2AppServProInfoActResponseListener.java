/*
 * Hands a response to the owner's handleResponse only when its id matches the owner's current
 * request.
 */
package com.nd.commplatform.term2.messageact;

import com.nd.net.request.OnResponseListener;

class ND2AppServProInfoActResponseListener implements OnResponseListener {

	final ND2AppServProInfoAct owner;

	ND2AppServProInfoActResponseListener(ND2AppServProInfoAct action) {
		owner = action;
	}

	@Override
	public void onResponse(int anmRequestId, int eventId) {
		if (anmRequestId == owner.requestId)
			owner.handleResponse(anmRequestId);
	}

}
