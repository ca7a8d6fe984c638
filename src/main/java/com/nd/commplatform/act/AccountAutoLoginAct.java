/*
 * Declares an act typed on Object with a fixed command 0x005F and an empty request-id-to-buffer
 * map; it has no methods.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

public class AccountAutoLoginAct extends BaseAct<Object> {

	private final short command = 0x005F;

	private HashMap<Integer, ResponseBuffer> buffers = new HashMap<Integer, ResponseBuffer>();

}
