/*
 * Receives a location result from BaiduLocationClient, which passes null when no valid fix is
 * available.
 */
package com.nd.yuanweather.business.data.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationInfo locationInfo);
}
