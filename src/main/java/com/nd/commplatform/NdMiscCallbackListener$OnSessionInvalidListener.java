package com.nd.commplatform;

/**
 * 会话失效回调接口
 * 
 */
public interface NdMiscCallbackListener$OnSessionInvalidListener {
}
