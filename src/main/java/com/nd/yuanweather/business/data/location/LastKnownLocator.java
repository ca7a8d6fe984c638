/*
 * Gives a one-shot coordinate fix without starting updates: the network provider's last known
 * location or, when that yields nothing, a CDMA cell location's base station position. Both pass
 * the same range check, and only latitude and longitude are filled, leaving the address fields
 * null.
 */
package com.nd.yuanweather.business.data.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

public class LastKnownLocator {
    public Context context;
    private String language = "zh_cn";
    private LocationManager locationManager = null;
    private TelephonyManager telephonyManager = null;

    public LastKnownLocator(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The cell fallback runs only when the network lookup returned null. A non-null but invalid
     * fix, such as 0,0, skips it, and the method returns null.
     */
    public LocationInfo getLocation() {
        LocationInfo info = getLastKnownLocation("network");
        if (!isValidLocation(info) && info == null) {
            try {
                CdmaCellLocation location = getCdmaCellLocation();
                if (location != null) {
                    // Base station coordinates are given in quarter seconds
                    LocationInfo result = new LocationInfo();
                    // 14400 is 3600 seconds times 4 quarters per degree, so 576000 becomes 40.0
                    // degrees.
                    result.latitude = location.getBaseStationLatitude() / 14400.0d;
                    result.longitude = location.getBaseStationLongitude() / 14400.0d;
                    info = result;
                }
            } catch (Exception e) {
            }
        }
        return isValidLocation(info) ? info : null;
    }

    /**
     * Any exception, such as a missing location permission, is logged and yields null just like an
     * absent fix.
     */
    private LocationInfo getLastKnownLocation(String provider) {
        LocationInfo info = null;
        try {
            Location location = this.locationManager.getLastKnownLocation(provider);
            if (location != null) {
                info = new LocationInfo();
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Rejects zero on either axis as well as values on or beyond the bounds, so a point exactly on
     * the equator or prime meridian counts as invalid.
     */
    private boolean isValidLocation(LocationInfo loc) {
        return loc != null && loc.latitude != 0.0d && loc.longitude != 0.0d && loc.latitude > -90.0d && loc.latitude < 90.0d && loc.longitude > -180.0d && loc.longitude < 180.0d;
    }

    /**
     * Reads a cell location only when getPhoneType() returns 2. Otherwise, or if the call or cast
     * fails, it returns null.
     */
    private CdmaCellLocation getCdmaCellLocation() {
        CdmaCellLocation location = null;
        if (this.telephonyManager.getPhoneType() == 2) {
            try {
                location = (CdmaCellLocation) this.telephonyManager.getCellLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }
}
