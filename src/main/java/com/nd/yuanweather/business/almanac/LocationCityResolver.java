/*
 * Resolves coordinates to a city through CalendarApi's location lookup and keeps a GPS on/off flag
 * in the "Gps" shared preferences. locateCity parses the JSON reply and copies citycode and
 * cityname into the caller's CityStruct. It returns false for a null target, a failed lookup, an
 * "error" code or a reply that cannot be parsed.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Log;

import com.ralrazo.CommData.CityStruct;
import com.nd.calendar.api.CalendarApi;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.yuanweather.business.data.CityFinder;

import org.json.JSONObject;

public class LocationCityResolver implements CityFinder {

	private Context context = null;
	private LocationManager locationManager = null;
	private CalendarApi locator = null;
	public LocationCityResolver(Context context){
		// Keeps the application context from CommonUtils; it serves both the preferences and the
		// API singleton.
		this.context = CommonUtils.getAppContext(context);
		locator = CalendarApi.getInstance(this.context);
	}

	@Override
	public boolean locateCity(double longtitude, double latitude,
			CityStruct oUserSelectCity) {
		
		boolean result = true;
		
		if(oUserSelectCity == null)
			return false;
		
		
		StringBuilder builder = new StringBuilder("");
		// The lookup writes its reply text into builder.
		result =  locator.getLocationInfo(longtitude, latitude, builder, null);
		if(result == true)
		{
			try {
				Log.d("gps", builder.toString());
				JSONObject str = DataUtil.parseJson(builder.toString());
				String citycode = str.getString("citycode");
				// An "error" code returns false and leaves the city unchanged. If cityname is
				// missing, the exception is caught, but the code has already been set.
				if(citycode.equals("error"))
					return false;
				oUserSelectCity.setCode(citycode);
				String cityname = str.getString("cityname");
				oUserSelectCity.setName(cityname);
				
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}                      
		}   
		
		return result; 
	}
	
	@Override
	public boolean isGpsEnabled() {
		SharedPreferences prefs = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
		// Defaults to enabled when no value was ever stored.
		return prefs.getBoolean("gps", true);
	}
	
	@Override
	public void setGpsEnabled(boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
		// commit writes the value synchronously before returning.
		prefs.edit().putBoolean("gps", value).commit();
	}

}
