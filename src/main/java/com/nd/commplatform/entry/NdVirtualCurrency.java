package com.nd.commplatform.entry;

/** A currency one pays goods with: the platform's beans or the app's own currency, with its name and unit. */
public class NdVirtualCurrency {

	public enum NdVirtualCurrencyType {
		BEAN91, CUSTOM
	}

	private NdVirtualCurrencyType type = NdVirtualCurrencyType.BEAN91;
	private String name;
	private String unit;

	public NdVirtualCurrencyType getType() {
		return type;
	}

	public NdVirtualCurrencyType getCurrencyType() {
		return type;
	}

	public void setType(NdVirtualCurrencyType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
