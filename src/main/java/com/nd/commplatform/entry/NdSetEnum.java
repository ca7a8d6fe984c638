package com.nd.commplatform.entry;

/** The settings page that NdCommplatform opens. */
public enum NdSetEnum {
	MORE, PASS_MANAGE, RECHARGE, RECORDS, SET_PERMISSIONS, SET_PERSON_INFO, RECHARGE_RECORDS, CONSUME_RECORDS
}
