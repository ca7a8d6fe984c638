/*
 * Holds only a request code of 31 and a map of pending response buffers keyed by request id, on a
 * BaseAct typed to Integer.
 */
package com.nd.commplatform.thirdparty;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class ReverifyThirdPlatformOAuthAct extends BaseAct<Integer>{

	private short requestCode = 31;
	private HashMap<Integer, ResponseBuffer> pendingRequests =
		new HashMap<Integer, ResponseBuffer>();

}
