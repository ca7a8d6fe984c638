/*
 * Carries one name string; the constructor replaces the empty default.
 */
package com.nd.yuanweather.event;

public class NameHolder {
	
	public String name = "";

	public NameHolder(String strName) {
		name = strName;
	}
}
