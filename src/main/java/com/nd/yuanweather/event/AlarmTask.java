/*
 * Runs on the executor when the weather alarm fires. It drops alarms more than an hour old, loads
 * the current city's weather, then builds a morning or evening notice and shows it. The finally
 * block re-arms the next alarm, so every early return and every exception still keeps the
 * twice-daily chain going.
 */
package com.nd.yuanweather.event;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;

import java.util.Calendar;
import java.util.Date;

final class AlarmTask implements Runnable {
	final Intent intent;
	final Context context;
	
	AlarmTask(Intent intent, Context context){
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (intent == null)
				return;
			// A missing extra reads as 0, which the next check treats as stale.
			long currentAlarm = intent.getLongExtra("alarm_time", 0);
			// 当前时间大于闹钟时间一小时，则直接退出
			if (System.currentTimeMillis() - currentAlarm >= 60 * 60 * 1000)
				return;
			// 取最后出现的天气数据
			WeatherIcons icons = WeatherBackgroundManager.getInstance(context).getCityWeatherSource();
			int cityId = icons.getCurrentCityId(context);
			if (cityId <= 0)
				return;
			CityWeatherInfo weatherInfo = new CityWeatherInfo();
			if (!icons.loadCityWeather(context, cityId, weatherInfo))
				return;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			Date now = calendar.getTime();
			WeatherNoticeInfo noticeInfo;
			// The 7:30 alarm lands in hour 7 and gets the morning notice; the 19:30 alarm, or any
			// other hour, gets the evening notice.
			if (hour == 7) {
				noticeInfo = WeatherNotifier.buildMorningNotice(context, weatherInfo, now);
			} else {
				noticeInfo = WeatherNotifier.buildEveningNotice(context, weatherInfo, now);
			}
			if (noticeInfo != null) {
				WeatherNotifier.showNotification(context, noticeInfo);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// 重新设置提醒闹钟
			WeatherNotifier.scheduleAlarm(context);
		}
	}
}
