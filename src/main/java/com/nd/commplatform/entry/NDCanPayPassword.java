package com.nd.commplatform.entry;

/** Whether paying needs the pay password: 1 yes, 0 no. */
public class NDCanPayPassword {
	private int value;

	public NDCanPayPassword(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
