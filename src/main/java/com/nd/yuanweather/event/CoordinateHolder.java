/*
 * Carries a longitude and latitude pair, both starting at 0.0.
 */
package com.nd.yuanweather.event;

public class CoordinateHolder {
	public double longitude = 0.0;
	public double latitude = 0.0;
}
