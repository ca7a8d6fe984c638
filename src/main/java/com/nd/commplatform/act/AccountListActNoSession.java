/*
 * Holds an empty request-id-to-buffer map and an enabled flag that starts true; it has no methods.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class AccountListActNoSession extends BaseAct {

	private HashMap<Integer, ResponseBuffer> buffers = new HashMap<Integer, ResponseBuffer>();

	private boolean enabled = true;

}
