/*
 * Holds an empty request-id-to-buffer map for an act typed on Double; it has no methods.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class Bean91BalanceAct extends BaseAct<Double> {

	private HashMap<Integer, ResponseBuffer> buffers = new HashMap<Integer, ResponseBuffer>();
	
}
