/*
 * Turns a city's hourly entries into bar points for HoursTemperatureBarGraph. It first finds the
 * lowest and highest temperature over all entries. It then places each bar's top and bottom as a
 * fraction of that range, measured down from the highest value.
 */
package com.nd.yuanweather.activity.weather;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.ExactWeather.TimeWeather;
import com.nd.yuanweather.activity.sixhourweather.HourTemperaturePoint;
import com.nd.yuanweather.activity.sixhourweather.HoursTemperatureBarGraph;

import java.util.List;

/**
 * 逐时天气：每个时段一柱，柱顶为最高温、柱底为最低温，按全部时段的温度范围缩放
 */
public class CityWeatherHoursForecast extends HoursTemperatureBarGraph {
    public CityWeatherHoursForecast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showHours(CityWeatherInfo cityInfo) {
        List<TimeWeather> hours = cityInfo.getExactWeather().getTimeWeathers();
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (TimeWeather hour : hours) {
            // Both values of each entry count on both sides, so an entry whose low exceeds its
            // high still widens the range correctly.
            min = Math.min(min, Math.min(toInt(hour.lowtemp), toInt(hour.hightemp)));
            max = Math.max(max, Math.max(toInt(hour.lowtemp), toInt(hour.hightemp)));
        }
        // The range is at least 1, so equal temperatures everywhere do not divide by zero. If all
        // are 20, both positions are 0.
        float range = Math.max(1, max - min);
        HourTemperaturePoint[] points = new HourTemperaturePoint[hours.size()];
        for (int i = 0; i < points.length; i++) {
            TimeWeather hour = hours.get(i);
            HourTemperaturePoint point = new HourTemperaturePoint();
            point.title = hour.beginTime;
            point.topLabel = hour.hightemp + "°";
            point.bottomLabel = hour.lowtemp + "°";
            point.detailLines = new String[] { hour.weather };
            // The fraction is measured from the top. With min 18 and max 28 (range 10), a high of
            // 26 gives 0.2 and a low of 20 gives 0.8.
            point.topPosition = (max - toInt(hour.hightemp)) / range;
            point.bottomPosition = (max - toInt(hour.lowtemp)) / range;
            point.pointColor = point.lineColor = 0xFFFF9900;
            point.titleColor = point.textColor = 0xFFFFFFFF;
            points[i] = point;
        }
        setData(points, true, false);
    }

    private static int toInt(String temp) {
        try {
            // A null or non-numeric text counts as 0 in both the range and the positions, while
            // the labels still show the raw text.
            return Integer.parseInt(temp.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
