package com.nd.commplatform.inner.entry;

/**
 * 订单状态信息
 */
public class NdOrderStatusInfo {
	
}
