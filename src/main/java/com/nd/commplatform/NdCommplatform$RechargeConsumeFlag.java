package com.nd.commplatform;

/**
 * 充值消耗标志
 * 
 */
public class NdCommplatform$RechargeConsumeFlag {
	
}
