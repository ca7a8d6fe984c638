/*
 * Extends BaseAct with an empty id-to-ResponseBuffer map and a request code of 208, and adds no
 * methods.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

/**
 * @desc 支付宝请求
 */
public class ZFBRechargeAct extends BaseAct {
    private HashMap<Integer, ResponseBuffer> pending = new HashMap<Integer, ResponseBuffer>();
	private short requestCode = 208;
	
}
