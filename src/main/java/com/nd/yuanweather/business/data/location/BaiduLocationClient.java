/*
 * Wraps a third-party location client: the constructor configures it once, requestLocation
 * registers this object as its listener and starts or repeats a request, and the overriding
 * a(BDLocation) receives the result. That result becomes a LocationInfo with a joined address
 * string and passes a coordinate range check. A valid result is then saved as the last province,
 * city and coordinates through ConfigUtil and handed to the stored LocationCallback. The default
 * branch, exceptions, and null or invalid results hand the callback null instead. stopLocation
 * clears the callback, so results that arrive afterwards reach nobody.
 */
package com.nd.yuanweather.business.data.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.d;
import com.baidu.location.k;
import com.baidu.location.p;
import com.baidu.location.r;
import com.nd.calendar.common.ConfigUtil;

public class BaiduLocationClient implements d {
    private Context appContext = null;
    private k locationClient = null;
    /**
     * Set by requestLocation and cleared by stopLocation; a() checks it before delivering, so
     * while it is null results are silently discarded.
     */
    private LocationCallback callback = null;

    /**
     * The application context serves both the client and the later ConfigUtil writes. The option
     * object gets the "gcj02" string, the app's label read through labelRes, and Battery_Saving
     * before it is applied to the client.
     */
    public BaiduLocationClient(Context context) {
        this.appContext = context.getApplicationContext();
        this.locationClient = new k(this.appContext);
        p opt = new p();
        opt.a("gcj02");
        opt.b(context.getString(context.getApplicationInfo().labelRes));
        opt.a(true);
        opt.a(r.Battery_Saving);
        opt.b(false);
        this.locationClient.a(opt);
    }

    /**
     * Registers this object as listener before storing the callback. When the client's c() check
     * is false, d() is called and the method returns. Otherwise the int from b() picks the branch:
     * 0 returns with nothing more, 1 calls d(), 6 blocks the calling thread for one second and
     * calls b() again, ignoring its result, and any other value reports null. Any exception,
     * including an interrupt during the sleep, also reports null.
     */
    public void requestLocation(LocationCallback callback) {
        try {
            this.locationClient.b(this);
            this.callback = callback;
            if (!this.locationClient.c()) {
                this.locationClient.d();
                return;
            }
            switch (this.locationClient.b()) {
                case 0:
                    return;
                case 1:
                    this.locationClient.d();
                    return;
                case 6:
                    Thread.sleep(1000);
                    this.locationClient.b();
                    return;
                default:
                    if (callback != null) {
                        callback.onLocationResult(null);
                        return;
                    }
                    return;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onLocationResult(null);
            }
        }
    }

    /**
     * Clears the callback before unregistering, so a result arriving meanwhile is dropped by a().
     * Exceptions are swallowed, so this never throws, even when called twice.
     */
    public void stopLocation() {
        try {
            if (this.locationClient != null) {
                this.callback = null;
                this.locationClient.c(this);
                this.locationClient.e();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats null, "", and the literal strings "(null)" and "null" alike as missing, for every
     * address part below.
     */
    private boolean isEmptyValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (value.equals("(null)") || value.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Overrides the listener interface method. The address joins the non-empty province, city,
     * district and street, in that order.
     */
    @Override
    public void a(BDLocation location) {
        if (location != null && this.callback != null) {
            try {
                LocationInfo _Info = new LocationInfo();
                _Info.longitude = location.c();
                _Info.latitude = location.b();
                _Info.province = location.f();
                _Info.city = location.g();
                _Info.district = location.h();
                StringBuilder builder = new StringBuilder();
                String _Street = location.i();
                if (!isEmptyValue(_Info.province)) {
                    builder.append(_Info.province);
                }
                // The city is appended only when present and different from the province. Example:
                // province "X", district "C", street "D" with city "XY" clears "X" first and gives
                // "XYCD", while city "Y" also gives "XYCD". City "X" is skipped and gives "XCD".
                if (!isEmptyValue(_Info.city) && (isEmptyValue(_Info.province) || !_Info.city.equals(_Info.province))) {
                    // The city name already contains the province, so drop the province prefix
                    if (!isEmptyValue(_Info.province) && _Info.city.startsWith(_Info.province)) {
                        builder.delete(0, builder.length());
                    }
                    builder.append(_Info.city);
                }
                if (!isEmptyValue(_Info.district)) {
                    builder.append(_Info.district);
                }
                if (!isEmptyValue(_Street)) {
                    builder.append(_Street);
                }
                _Info.address = builder.toString();
                // Only in-range coordinates are saved under the four last_loc keys and delivered.
                // An invalid fix, or any exception above, falls through to the null report below.
                if (isValidLocation(_Info)) {
                    ConfigUtil.saveString(this.appContext, "last_loc_province", _Info.province);
                    ConfigUtil.saveString(this.appContext, "last_loc_city", _Info.city);
                    ConfigUtil.saveString(this.appContext, "last_loc_long", Double.toString(_Info.longitude));
                    ConfigUtil.saveString(this.appContext, "last_loc_lat", Double.toString(_Info.latitude));
                    this.callback.onLocationResult(_Info);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a null location, an invalid fix or an exception; null is reported only if a
        // callback is still set.
        try {
            if (this.callback != null) {
                this.callback.onLocationResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires latitude strictly between -90 and 90 and longitude strictly between -180 and 180.
     * It rejects either value equal to Double.MIN_VALUE, the smallest positive double. Zero passes
     * here, unlike in LastKnownLocator.
     */
    private boolean isValidLocation(LocationInfo loc) {
        boolean isValid = false;
        if (loc != null) {
            try {
                if (loc.latitude > -90.0d && loc.latitude < 90.0d && loc.longitude > -180.0d && loc.longitude < 180.0d && loc.latitude != Double.MIN_VALUE && loc.longitude != Double.MIN_VALUE) {
                    isValid = true;
                }
            } catch (Exception e) {
            }
        }
        return isValid;
    }
}
