/*
 * Exposes the amount, the pay channel as title and the pay time as description from the record
 * given to setPayRecord; each getter needs a non-null record.
 */
package com.nd.commplatform.model;

import com.nd.commplatform.entry.NdPayRecord;

public class NdPayRecordListDataWrapper {

	protected NdPayRecord payRecord;

	public void setPayRecord(NdPayRecord payRecord) {

		this.payRecord = payRecord;
	}

	public double getAmount() {

		double price = payRecord.getAmount();

		return price;
	}

	protected String getTitle() {

		String payChannel = payRecord.getPayChannel();

		return payChannel;
	}

	protected String getDescription() {

		String payTime = payRecord.getPayTime();

		return payTime;
	}
}
