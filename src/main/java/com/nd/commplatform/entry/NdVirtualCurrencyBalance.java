/*
 * Pairs one currency with an amount; both values are set and read as given.
 */
package com.nd.commplatform.entry;

/** The user's balance in one currency. */
public class NdVirtualCurrencyBalance {
	private NdVirtualCurrency currency;
	/**
	 * Holds 0.0 until setBalance is called; as a double it keeps fractional amounts.
	 */
	private double balance;

	public NdVirtualCurrency getCurrency() {
		return currency;
	}

	/**
	 * Returns the same object as getCurrency.
	 */
	public NdVirtualCurrency getVirtualCurrency() {
		return currency;
	}

	public void setCurrency(NdVirtualCurrency currency) {
		this.currency = currency;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
