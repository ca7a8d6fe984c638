/*
 * Constructs a BaseAct subclass that holds 606 in commandCode and an empty map from request IDs to
 * response buffers.
 */
package com.nd.commplatform.virtualstore.act;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class PurchasedProductInfoListAct extends BaseAct {
	private final short commandCode;
	private HashMap<Integer, ResponseBuffer> pendingRequests;

	/**
	 * Constructor.
	 */
	public PurchasedProductInfoListAct() {
		commandCode = 606;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}

}
