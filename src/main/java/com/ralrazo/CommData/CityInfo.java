/*
 * Extends the base city record with latitude and longitude as doubles, which default to 0.0, and a
 * deleteState flag that starts false.
 */
package com.ralrazo.CommData;

public class CityInfo extends BaseCityInfo {
	private double latitude;
	private double longitude;
	private boolean deleteState = false;

	public boolean isDeleteState() {
		return deleteState;
	}

	public void setDeleteState(boolean deleteState) {
		this.deleteState = deleteState;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
