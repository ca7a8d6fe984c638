/*
 * Declares an act with action code 207 and a map from request id to ResponseBuffer; no code in
 * this class reads either.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class SZXRechargeAct extends BaseAct {
	private final short actionCode = 207;
	@SuppressWarnings("unused")
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
}
