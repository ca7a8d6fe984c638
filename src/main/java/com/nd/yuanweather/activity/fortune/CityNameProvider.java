package com.nd.yuanweather.activity.fortune;

import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityNameResolver;

/**
 * Hands the app's city lookup, the one the city search reads (weather city codes), to this
 * package's screens.
 */
final class CityNameProvider {

    static CityNameResolver get() {
        return WeatherBackgroundManager.getInstance(CalendarApp.appContext).getAlmanacService();
    }
}
