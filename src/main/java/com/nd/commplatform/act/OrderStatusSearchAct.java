/*
 * Extends BaseAct typed with NdOrderStatusInfo, holding only a request code of 108 and a map of
 * response buffers keyed by request id.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.inner.entry.NdOrderStatusInfo;

import java.util.HashMap;

public class OrderStatusSearchAct extends BaseAct<NdOrderStatusInfo> {
	private short requestCode = 108;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
}
