/*
 * Overlay that runs the full base binding and then rewrites the date view in MM/dd form, replacing
 * the text set by SceneManager.formatDate.
 */
package com.nd.yuanweather.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 场景水印模板 5
 */
public class SceneMask5 extends BaseSceneMask {

    public SceneMask5(Context context) {
        super(context);
    }

    public SceneMask5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindWeatherInfo(com.ralrazo.CommData.CityWeatherInfo weatherInfo) {
        super.bindWeatherInfo(weatherInfo);
        /*
        模板5需要显示MM/dd格式的日期
         */
        dateText.setText(com.nd.yuanweather.scenelib.state.SceneManager.formatDateWithPattern(System.currentTimeMillis(), "MM/dd"));
    }

    @Override
    public void bindWeather(String cityName, long time, int weatherCode, String temperature, boolean isNight) {
        super.bindWeather(cityName, time, weatherCode, temperature, isNight);
        // dateText is used without a null check, so a tv_date child must exist or both overrides
        // throw NullPointerException.
        dateText.setText(com.nd.yuanweather.scenelib.state.SceneManager.formatDateWithPattern(time, "MM/dd"));
    }
}
