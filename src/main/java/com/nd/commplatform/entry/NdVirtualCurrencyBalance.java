package com.nd.commplatform.entry;

public class NdVirtualCurrencyBalance {
	private String amount;

	public String getAmount() {
		return amount;
	}
	private double balance;

	public double getBalance() {
		return balance;
	}
	private String currency;

	public String getCurrency() {
		return currency;
	}
	private String virtualCurrency;

	public String getVirtualCurrency() {
		return virtualCurrency;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
