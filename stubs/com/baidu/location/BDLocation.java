/*
 * Stands in for the Baidu location SDK (com.baidu.location, obfuscated names), which no registry
 * serves: a fix with its coordinates and, when known, its address parts.
 */
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String province;
	String city;
	String district;
	String street;

	/** Latitude. */
	public double b() {
		return latitude;
	}

	/** Longitude. */
	public double c() {
		return longitude;
	}

	/** Province. */
	public String f() {
		return province;
	}

	/** City. */
	public String g() {
		return city;
	}

	/** District. */
	public String h() {
		return district;
	}

	/** Street. */
	public String i() {
		return street;
	}
}
