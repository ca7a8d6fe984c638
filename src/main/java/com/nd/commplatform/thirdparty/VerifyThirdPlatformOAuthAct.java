/*
 * Holds a request code of 33, a map of pending response buffers keyed by request id, and a
 * verified flag that starts false, with NdThirdAccountTypeInfo as the result type.
 */
package com.nd.commplatform.thirdparty;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

import java.util.HashMap;

public class VerifyThirdPlatformOAuthAct extends BaseAct<NdThirdAccountTypeInfo>{

	private short requestCode = 33;
	private HashMap<Integer, ResponseBuffer> pendingRequests =
		new HashMap<Integer, ResponseBuffer>();
	private boolean verified = false;
}
