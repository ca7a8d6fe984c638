/*
 * Extends BaseAct with a single field, an initially empty map from integer request id to
 * ResponseBuffer.
 */
package com.nd.commplatform.act;

import com.nd.net.request.ResponseBuffer;

import java.util.HashMap;

/**
 * @desc 验证密码
 */
public class VerifyPasswordAct extends BaseAct<Object> {
    private HashMap<Integer, ResponseBuffer> pending = new HashMap<Integer, ResponseBuffer>();

}
