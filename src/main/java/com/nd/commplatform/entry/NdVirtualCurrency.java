package com.nd.commplatform.entry;

public class NdVirtualCurrency {

	public enum NdVirtualCurrencyType {
		BEAN91, CUSTOM
	}
	private String name;

	public String getName() {
		return name;
	}
	private String type;

	public String getType() {
		return type;
	}
	private String unit;

	public String getUnit() {
		return unit;
	}
}
