/*
 * Pairs an integer request id with the listener that belongs to that request. Both fields are
 * public and can be reassigned.
 */
package com.nd.commplatform.widget;

import com.nd.commplatform.NdCallbackListener;

class PendingCallback {
	public int requestId;
	public NdCallbackListener<?> callback;
	
	public PendingCallback(int requestId, NdCallbackListener<?> callback) {
		this.requestId = requestId;
		this.callback = callback;
	}
}
