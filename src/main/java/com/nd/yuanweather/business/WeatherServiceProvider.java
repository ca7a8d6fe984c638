/*
 * Accessors for the data services, implemented by WeatherBackgroundManager, where each service is
 * created on first request and reused afterwards.
 */
package com.nd.yuanweather.business;

import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.CityNameResolver;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.business.data.FortuneCalculator;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.almanac.WeatherIcons;

public interface WeatherServiceProvider {
    CityNameResolver getAlmanacService();

    AdRepository getWeatherDataService();

    /**
     * The implementation also re-initialises the returned source with a database helper when none
     * was obtained before.
     */
    WeatherIcons getCityWeatherSource();

    CityAdStore getCalendarSource();

    FortuneCalculator getFortuneService();

    DivineManager getDivineService();

    AlarmQuery getAlarmQuery();

    UserApi getUserApi();
}
