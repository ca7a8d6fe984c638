/*
 * Constructs a BaseAct subclass that holds 609 in commandCode and an empty map from request IDs to
 * response buffers.
 */
package com.nd.commplatform.virtualstore.act;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class ConfirmUseProductAct extends BaseAct {
	private final short commandCode;
	private HashMap<Integer, ResponseBuffer> pendingRequests;
	
	public ConfirmUseProductAct() {
		commandCode = 609;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}
	
}
