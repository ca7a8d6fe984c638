/*
 * Builds one plain TextView per forecast day, joining date, weekday, weather and temperature with
 * spaces. Each call first clears the old rows.
 */
package com.nd.yuanweather.activity.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;

/**
 * 多日天气预报：每天一行（日期、星期、天气、温度）
 */
public class CityWeatherDayForecast extends LinearLayout {
    public CityWeatherDayForecast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showDays(CityWeatherInfo cityInfo) {
        // Cleared before the null checks, so a city without forecast data leaves the list empty
        // instead of showing the previous city's rows.
        removeAllViews();
        DayWeatherInfo weather = cityInfo.getWeatherInfo();
        DayWeatherInfo.DayInfo[] days = weather == null ? null : weather.getDays();
        if (days == null) {
            return;
        }
        for (DayWeatherInfo.DayInfo day : days) {
            // Null entries are skipped, so a gap in the array shows no row.
            if (day == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(day.date + " " + day.week + " " + day.info + " " + day.temperature);
            addView(row);
        }
    }
}
