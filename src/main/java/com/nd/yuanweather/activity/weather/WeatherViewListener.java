/*
 * Callbacks WeatherView uses to hand clicks to its host and to read the current fortune info and
 * page position.
 */
package com.nd.yuanweather.activity.weather;

import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.business.FortuneInfo;

/**
 * 回调接口
 */
public interface WeatherViewListener {
    public void onWeatherRefresh();

    public void onWeatherItemClick(View view, CityWeatherInfo info);

    public FortuneInfo getCurrentCity();

    public void onPageSelected();

    int getCurrentPosition();
}
