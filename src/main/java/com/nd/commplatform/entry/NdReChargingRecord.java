package com.nd.commplatform.entry;

public class NdReChargingRecord {
	private double amount;

	public double getAmount() {
		return amount;
	}
	private String date;

	public String getDate() {
		return date;
	}
	private String detail;

	public String getDetail() {
		return detail;
	}
	private String money;

	public String getMoney() {
		return money;
	}
	private String subtitle;

	public String getSubtitle() {
		return subtitle;
	}
	private String type;

	public String getType() {
		return type;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	private String description;

	public void setDescription(String description) {
		this.description = description;
	}
	private String rechargeTime;

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}
	private String rechargeType;

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}
}
