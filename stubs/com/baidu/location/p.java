/*
 * Stands in for the Baidu location SDK's client options (com.baidu.location.p): coordinate type,
 * product name, whether to use GPS, the mode and whether to ask for an address.
 */
package com.baidu.location;

public class p {
	String coorType;
	String prodName;
	boolean openGps;
	boolean needAddress;
	r mode = r.Hight_Accuracy;

	/** Coordinate type, e.g. "gcj02". */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	/** Product name. */
	public void b(String prodName) {
		this.prodName = prodName;
	}

	/** Use GPS. */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	public void a(r mode) {
		this.mode = mode;
	}

	/** Ask for the address of the fix. */
	public void b(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
