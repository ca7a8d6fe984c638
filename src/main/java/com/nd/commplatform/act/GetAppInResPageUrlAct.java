/*
 * Declares state for command 19: a page index starting at 1 and a map of pending response buffers
 * keyed by request id.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class GetAppInResPageUrlAct extends BaseAct
{
	private int pageIndex = 1;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
	private final short cmdId = 19;
}
