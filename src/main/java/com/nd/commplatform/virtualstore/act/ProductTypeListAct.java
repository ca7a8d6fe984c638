/*
 * Constructs a BaseAct subclass that holds 601 in commandCode and an empty map from request IDs to
 * response buffers.
 */
package com.nd.commplatform.virtualstore.act;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class ProductTypeListAct extends BaseAct {
	private final short commandCode;
	private HashMap<Integer, ResponseBuffer> pendingRequests;

	/**
	 * Constructor.
	 */
	public ProductTypeListAct() {
		commandCode = 601;
		pendingRequests = new HashMap<Integer, ResponseBuffer>();
	}

}
