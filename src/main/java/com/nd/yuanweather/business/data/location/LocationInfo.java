/*
 * Plain mutable holder for one fix: LastKnownLocator fills only the coordinates,
 * BaiduLocationClient every field.
 */
package com.nd.yuanweather.business.data.location;

public class LocationInfo {
    public String address;
    public String city;
    public String district;
    public double latitude;
    public double longitude;
    public String province;
}
