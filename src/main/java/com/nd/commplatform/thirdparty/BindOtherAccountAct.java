/*
 * Declares a BaseAct with an Object payload that holds the function code 0x25 and an empty map of
 * pending response buffers.
 */
package com.nd.commplatform.thirdparty;

import com.nd.net.request.ResponseBuffer;
import com.nd.commplatform.act.BaseAct;

import java.util.HashMap;

public class BindOtherAccountAct extends BaseAct<Object> {
	
	//调用公共请求
	/**
	 * 请求功能码
	 */
	private short requestCode = 0x25;
	
	/**
	 * 请求响应封装集合
	 */
	private HashMap<Integer, ResponseBuffer> pendingRequests = new HashMap<Integer, ResponseBuffer>();
		
	
}
