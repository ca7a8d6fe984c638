/*
 * Holds one recharge record and reads its amount, subtitle and detail. Every getter dereferences
 * the record, so setRecord must come first.
 */
package com.nd.commplatform.model;

import com.nd.commplatform.entry.NdReChargingRecord;

public class NdRechargeListDataWrapper {
	public void setRecord(NdReChargingRecord record) {
		this.record = record;
	}

	public double getAmount() {
		return record.getAmount();
	}

	protected String getSubtitle() {
		return record.getSubtitle();
	}

	protected String getDetail() {
		return record.getDetail();
	}

	protected NdReChargingRecord record;
}
