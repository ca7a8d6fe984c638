/*
 * Drives twice-daily weather reminders. scheduleAlarm cancels the pending alarm and, unless the
 * weather_notify preference is off, arms one for the next 7:30 or 19:30 aimed at TimeService,
 * carrying the target time as an extra. handleAlarm runs AlarmTask off-thread; it calls
 * buildMorningNotice or buildEveningNotice, then showNotification, and finally reschedules, while
 * refreshAsync re-arms through RefreshTask. Each notice combines a forecast line, an optional
 * same-day current-weather line and an optional reminder line into one auto-cancelling
 * notification.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.YbtxInfo;
import com.nd.calendar.util.AlarmHelper;
import com.nd.calendar.util.DateUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.util.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class WeatherNotifier {

	// 发送Notification
	static void showNotification(Context context, WeatherNoticeInfo noticeInfo) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Service.NOTIFICATION_SERVICE);
		// noticeInfo.text is passed to buildSimpleNotification and also fills the forecast line;
		// currentText and extraText each show their view only when non-empty, and otherwise use
		// GONE.
		Notification notification = NotificationHelper.buildSimpleNotification(context, R.drawable.tqts_icon, noticeInfo.text);
		notification.contentView = new RemoteViews(context.getApplicationInfo().packageName, R.layout.weather_notify_view);
		notification.contentView.setImageViewResource(R.id.img_weather, R.drawable.ic_weather_notify);
		notification.contentView.setTextViewText(R.id.txtForeInfo, noticeInfo.text);
		if (!TextUtils.isEmpty(noticeInfo.currentText)) {
			notification.contentView.setViewVisibility(R.id.txtCur, View.VISIBLE);
			notification.contentView.setTextViewText(R.id.txtCur, noticeInfo.currentText);
		} else {
			notification.contentView.setViewVisibility(R.id.txtCur, View.GONE);
		}
		if (!TextUtils.isEmpty(noticeInfo.extraText)) {
			notification.contentView.setViewVisibility(R.id.txtForeBody, View.VISIBLE);
			notification.contentView.setTextViewText(R.id.txtForeBody, noticeInfo.extraText);
		} else {
			notification.contentView.setViewVisibility(R.id.txtForeBody, View.GONE);
		}
		// 指定Notification点击后意图
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = buildContentIntent(context, noticeInfo.cityId);

		// Cancelling and re-posting under the same id 3009 keeps only the newest reminder from
		// this method visible.
		manager.cancel(3009);
		manager.notify(3009, notification);
	}
	
	private static PendingIntent buildContentIntent(Context context, int cityid) {
		Intent intent = new Intent(context, LoadingActivity.class);
		intent.setAction(Integer.toString(1));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cityid", cityid);
		// Request code 8004 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// cityid extra with the latest city.
		return PendingIntent.getActivity(context, 8004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	// 在后台线程中启动一个定时器
	public static void refreshAsync(final Context context){
		if (context == null)
			return;
		TaskExecutor.getInstance().execute(new RefreshTask(context));
	}
	
	// 设置定时器
	static void scheduleAlarm(Context context) {
		try {
			// 首先，取消定时器（带定时服务的PendingIntent）
			AlarmHelper.cancelAlarm(context, buildAlarmIntent(context, 0));
			SharedPreferences prefs = getPreferences(context);
			// 如果当前不启用天气通知提示，则直接退出
			if(!prefs.getBoolean("weather_notify", true)){
				return;
			}
			// 获取下次提醒的时间
			long alarmTime = nextAlarmTime();
			// 设置提醒
			AlarmHelper.setAlarm(context, alarmTime, buildAlarmIntent(context, alarmTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static SharedPreferences getPreferences(Context context) {
		return WidgetActions.getWidgetPrefs(context, "calendarSet");
	}
	
	// 返回下次天气提醒的时间
	private static long nextAlarmTime() {
		// Examples: 06:10 gives today 7:30:00; 07:30 or 12:00 gives today 19:30:00; 19:30 or 23:00
		// gives tomorrow 7:30:00.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 取特定的时间点：如7:30，19:30
		calendar.set(Calendar.SECOND, 5);
		// True before 7:30 or from 19:30 on; the inner test is true only for the evening part,
		// which needs the extra day.
		if (hour <= 7 && (hour != 7 || minute < 30) || hour >= 19 && (hour != 19 || minute >= 30)) {
			if (hour >= 7 && (hour != 7 || minute >= 30)) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 7);
				calendar.set(Calendar.MINUTE, 30);
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, 7);
				calendar.set(Calendar.MINUTE, 30);
			}
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 19);
			calendar.set(Calendar.MINUTE, 30);
		}
		// 清除秒
		calendar.set(Calendar.SECOND, 0);
		// 清除毫秒
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	private static PendingIntent buildAlarmIntent(Context context, long alarmTime) {
		// With alarmTime 0, as in the cancel call, no alarm_time extra is attached; both calls use
		// request code 8003.
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 80);
		if (alarmTime > 0)
			intent.putExtra("alarm_time", alarmTime);
		return AlarmHelper.createServiceIntent(context, intent, 8003);
	}
	
	// 闹钟的响应程序：弹出天气提醒的通知消息
	public static void handleAlarm(final Context context, final Intent intent) {
		if (context == null) {
			return;
		}
		// A null intent is handled inside AlarmTask, which still re-arms the alarm.
		TaskExecutor.getInstance().execute(new AlarmTask(intent, context));
	}
	
	// 构建早上天气通知文本信息
	static WeatherNoticeInfo buildMorningNotice(Context context, CityWeatherInfo weatherInfo, Date now) {
		return buildNotice(context, weatherInfo, now, false);
	}

	private static String buildAirQualityText(Context context, CityWeatherInfo weatherInfo) {
		try {
			PMIndex pmIndex = weatherInfo.getPmIndex();
			if (pmIndex == null) {
				return null;
			}
			PMIndexInfo pmIndexInfo;
			// Same source choice as the status bar text: 0 gives nothing, 3 follows
			// weatherPMSource (empty or "us" picks US), 2 picks government, and any other value
			// picks US.
			int sourceInfo = pmIndex.getSourceInfo();
			if (sourceInfo == 0) {
				return null;
			}
			if (sourceInfo == 3) {
				SharedPreferences prefs = WidgetActions.getWidgetPrefs(context, "calendarSet");
				String value = prefs.getString("weatherPMSource", null);
				if (TextUtils.isEmpty(value) || "us".equalsIgnoreCase(value)) {
					pmIndexInfo = pmIndex.getUSSource();
				} else {
					pmIndexInfo = pmIndex.getGovSource();
				}
			} else if (sourceInfo == 2) {
				pmIndexInfo = pmIndex.getGovSource();
			} else {
				pmIndexInfo = pmIndex.getUSSource();
			}
			if (pmIndexInfo == null) {
				return null;
			}
			StringBuilder strBuilder = new StringBuilder();
			// Formats as "PM2.5[G]75" when PM2.5 exists, otherwise as the air label, bracketed
			// source initial, grade and hint; any exception yields null.
			if (!TextUtils.isEmpty(pmIndexInfo.getPM25())) {
				strBuilder.append("PM2.5").append('[').append(pmIndexInfo.getSourceName().substring(0, 1)).append(']')
						.append(pmIndexInfo.getPM25());
			} else {
				strBuilder.append("空气 ").append('[').append(pmIndexInfo.getSourceName().substring(0, 1)).append(']')
						.append(pmIndexInfo.getAirGrd()).append(pmIndexInfo.getHint());
			}
			return strBuilder.toString();
		} catch (Exception e) {
		}
		return null;
	}

	// 构建晚上天气通知文本信息
	static WeatherNoticeInfo buildEveningNotice(Context context, CityWeatherInfo weatherInfo, Date now) {
		return buildNotice(context, weatherInfo, now, true);
	}

	/**
	 * Evening notices read day index 2 and add the word for tomorrow; morning notices read index
	 * 1. Returns null when that day has no text or imgCode is -1, or when anything throws, and
	 * AlarmTask then shows nothing.
	 */
	private static WeatherNoticeInfo buildNotice(Context context, CityWeatherInfo weatherInfo, Date now, boolean evening) {
		try {
			DayWeatherInfo dayWeatherInfo = weatherInfo.getWeatherInfo();
			RealTimeWeatherInfo realTimeInfo = weatherInfo.getRealTimeWeather();
			DayInfo dayInfo;
			if (evening) {
				dayInfo = dayWeatherInfo.getDays()[2];
			} else {
				dayInfo = dayWeatherInfo.getDays()[1];
			}
			if (dayInfo == null || TextUtils.isEmpty(dayInfo.info) || dayInfo.imgCode == -1) {
				return null;
			}
			WeatherNoticeInfo noticeInfo = new WeatherNoticeInfo();
			noticeInfo.cityId = weatherInfo.getId();
			StringBuilder strBuilder = new StringBuilder(50);
			strBuilder.append(weatherInfo.getCityName()).append("，");// 南京，
			// "03/25，"
			strBuilder.append(new SimpleDateFormat("MM/dd").format(now)).append("，");
			if (evening) {
				strBuilder.append("明天");
			}
			// Example: "9℃ - 15℃" becomes "9℃-15℃", giving evening text like
			// "南京，03/25，明天9℃-15℃，晴；".
			strBuilder.append(dayInfo.temperature.replace(" ", "")).append("，");// "9℃ - 15℃，",
			strBuilder.append(dayInfo.info).append("；");// "晴；"
			noticeInfo.text = strBuilder.toString();
			if (realTimeInfo != null && !TextUtils.isEmpty(realTimeInfo.getNowWeather())
					&& !TextUtils.isEmpty(realTimeInfo.getTime())) {
				// The current-weather line is built only when the real-time timestamp's date
				// matches now; the builder is cleared and reused for it.
				long currentTime = DateUtil.parse(realTimeInfo.getTime(), "yyyy-MM-dd").getTime();
				if (DateUtil.isSameDay(now.getTime(), currentTime)) {
					strBuilder.delete(0, strBuilder.length());
					strBuilder.append("当前").append(realTimeInfo.getTemp());// 当前3℃
					String airQuality = buildAirQualityText(context, weatherInfo);
					if (!TextUtils.isEmpty(airQuality)) {
						strBuilder.append("，").append(airQuality);
					}
					strBuilder.append("(").append(weatherInfo.getPublishText()).append(")；");
					noticeInfo.currentText = strBuilder.toString();
				}
				
			}
			try {
				// 取当天的预报提醒，多条时只保留最后一条
				YbtxInfo ybtxInfo = getTodayYbtxInfo(context, weatherInfo.getId());
				if (ybtxInfo != null) {
					if (evening) {
						if (!TextUtils.isEmpty(ybtxInfo.getNightInfo())) {
							noticeInfo.extraText = ybtxInfo.getNightInfo();
						}
					} else if (!TextUtils.isEmpty(ybtxInfo.getDayInfo())) {
						noticeInfo.extraText = ybtxInfo.getDayInfo();
					}
					// Keeps the last segment: "a；b" gives "b", and because split drops trailing
					// empty strings, "a；b；" also gives "b".
					if (!TextUtils.isEmpty(noticeInfo.extraText) && noticeInfo.extraText.contains("；")) {
						String[] extra = noticeInfo.extraText.split("；");
						if (extra != null && extra.length > 0) {
							noticeInfo.extraText = extra[extra.length - 1];
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				noticeInfo.extraText = null;
			}
			return noticeInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static YbtxInfo getTodayYbtxInfo(Context context, int cityId) {
		try {
			WeatherIcons icons = WeatherBackgroundManager.getInstance(context).getCityWeatherSource();
			YbtxInfo ybtxInfo = new YbtxInfo();
			// Null unless the reminder loads and isToday reports true, so reminders from other
			// days are not used.
			if (!(icons.loadYbtxInfo(context, cityId, ybtxInfo) && ybtxInfo.isToday())) {
				ybtxInfo = null;
			}
			return ybtxInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
