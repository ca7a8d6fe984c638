package com.nd.commplatform.entry;

/** One recharge: when, how (the channel) and what it was, and its amount. */
public class NdReChargingRecord {
	private String rechargeTime;
	private String rechargeType;
	private String description;
	private double amount;

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public String getDate() {
		return rechargeTime;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getType() {
		return rechargeType;
	}

	/** The list shows the channel as the subtitle. */
	public String getSubtitle() {
		return rechargeType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetail() {
		return description;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAmount() {
		return amount;
	}

	public double getMoney() {
		return amount;
	}
}
