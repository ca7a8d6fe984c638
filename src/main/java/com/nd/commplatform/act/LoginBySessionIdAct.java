/*
 * Extends BaseAct, adding only an empty map from request ids to response buffers.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class LoginBySessionIdAct extends BaseAct {
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
}
