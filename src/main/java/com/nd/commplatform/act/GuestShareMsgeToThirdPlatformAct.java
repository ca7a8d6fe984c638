/*
 * Declares state for command 432: only a map of pending response buffers keyed by request id.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class GuestShareMsgeToThirdPlatformAct extends BaseAct
{
	private final short cmdId = 432;
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
}
