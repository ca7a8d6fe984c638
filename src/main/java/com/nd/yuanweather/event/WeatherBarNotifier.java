/*
 * Keeps an ongoing, non-clearable notification showing the current city's weather, and cancels it
 * when the show_notity_weather preference is off. updateAsync posts a BarRefreshTask to the shared
 * executor, which calls the synchronized refresh; refresh reads cached weather, fills one of two
 * RemoteViews layouts and posts it under a fixed id. The single instance lazily creates its
 * NotificationManager, Notification and both PendingIntents, then reuses them, so each refresh
 * only replaces the icon, view and timestamp.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.appwidget.PandaHome.WidgetSettingHelper;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetBaseProvider;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.task.TaskExecutor;

/** 通知栏当前天气 */
public final class WeatherBarNotifier {
	private static WeatherBarNotifier instance = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent cityIntent;
	private PendingIntent defaultIntent;
	/**
	 * Single theme attribute queried in getNotifyColor, so its value is read back at index 0.
	 */
	private int[] attrs = new int[] { android.R.attr.textColor };
	
	private WeatherBarNotifier(){
	}
	
	public static synchronized WeatherBarNotifier getInstance(){
		if (instance == null) {
			instance = new WeatherBarNotifier();
		}
		return instance;
	}
	
	/**
	 * Returns at once; the refresh runs later on the executor thread and takes this instance's
	 * lock again.
	 */
	public synchronized void updateAsync(Context context){
		TaskExecutor.getInstance().execute(new BarRefreshTask(this, context));
	}

	/** 主要功能是显示通知栏信息---根据是否开启显示天气更新通知栏 */
	@SuppressWarnings("deprecation")
	final synchronized void refresh(Context context) {
		try {
			SharedPreferences prefs = WidgetActions.getWidgetPrefs(context, "calendarSet");
			// 从配置文件中得到设置的状态
			boolean showNotityWeather = prefs.getBoolean("show_notity_weather", true);

			// Created before the branch because the cancel path below also uses it.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
			}
			// 如果设置为显示在通知栏
			if (showNotityWeather) {
				// The ongoing and no-clear flags are set only on first creation; later refreshes
				// reuse this object.
				if (notification == null) {
					notification = new Notification();
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.flags |= Notification.FLAG_NO_CLEAR;
				}
				int color = getNotifyColor(context, prefs);
				int cityId = WidgetHelper.getWidgetCityId(context);
				// The widget city is kept only if WidgetBaseProvider or WidgetSettingHelper
				// reports a widget; otherwise cityId becomes -1 and the default intent is used.
				if (cityId > 0) {
					boolean hasWeatherWidget = WidgetBaseProvider.hasAnyWidget(context);
					boolean hasPandaHomeWidget = WidgetSettingHelper.hasAnyWidgetSetting(context);
					if (!hasWeatherWidget && !hasPandaHomeWidget)
						cityId = -1;
				}
				if (cityId > 0) {
					// Both intents use request code 0, so the action strings "2" and "1" are what
					// keep them distinct; each is built once and cached.
					if (cityIntent == null)
						cityIntent = buildActivityIntent(context, 2, LoadingActivity.class);
					notification.contentIntent = cityIntent;
				} else {
					if (defaultIntent == null)
						defaultIntent = buildActivityIntent(context, 1, LoadingActivity.class);
					notification.contentIntent = defaultIntent;
				}
				WeatherIcons icons = WeatherBackgroundManager.getInstance(context).getCityWeatherSource();
				RemoteViews rv;
				CityWeatherInfo weatherInfo = new CityWeatherInfo(2);
				// Filled from cache only; a miss shows the no-forecast layout with the weather_0
				// icon.
				if (icons.loadCityWeatherFromCache(context, cityId, weatherInfo)) {
					rv = new RemoteViews(context.getPackageName(), R.layout.status_bar_weather_layout);
					rv.setTextColor(R.id.txtCity, color);
					rv.setTextColor(R.id.txtTemp, color);
					rv.setTextColor(R.id.txtTempInfo, color);
					rv.setTextColor(R.id.txtForeInfo, color);
					rv.setTextColor(R.id.txtForeTemp, color);
					rv.setTextColor(R.id.txtPm, color);
					RealTimeWeatherInfo realTimeInfo = weatherInfo.getRealTimeWeather();
					rv.setTextViewText(R.id.txtCity, weatherInfo.getCityName());
					rv.setTextViewText(R.id.txtTemp, realTimeInfo.getTempValue() + "°");
					rv.setTextViewText(R.id.txtTempInfo, weatherInfo.getPublishText());
					int weatherResId = R.drawable.weather_0;
					String txtWeather = realTimeInfo.getNowWeather();
					// With no current weather text the weather_0 icon stays; otherwise the weather
					// code and day/night pick the icon, which also becomes the status bar icon.
					if (!TextUtils.isEmpty(txtWeather)) {
						boolean isNight = weatherInfo.isNight();
						int iconCode = realTimeInfo.getWeatherCode();
						weatherResId = WeatherIcons.getWeatherIconRes(iconCode, isNight);
					}
					rv.setImageViewResource(R.id.img_weather, weatherResId);
					notification.icon = weatherResId;
					DayWeatherInfo dayWeatherInfo = weatherInfo.getWeatherInfo();
					// Day index 1 supplies the forecast text and temperature; a null entry leaves
					// those views unset.
					DayInfo dayInfo = dayWeatherInfo.getDays()[1];
					if (dayInfo != null) {
						rv.setTextViewText(R.id.txtForeInfo, dayInfo.info);
						rv.setTextViewText(R.id.txtForeTemp, dayInfo.temperature);
					}
					String strPm = buildPmText(context, weatherInfo.getPmIndex(), prefs);
					// With PM text, txtPm shows it at 10sp and txtForeTemp stays visible at 14sp.
					// Without it, txtForeTemp is hidden and shrunk, and txtPm shows the forecast
					// temperature at 14sp instead.
					if (!TextUtils.isEmpty(strPm)) {
						rv.setViewVisibility(R.id.txtForeTemp, View.VISIBLE);
						rv.setTextViewText(R.id.txtPm, strPm);
						// setTextSize is invoked by name through RemoteViews; failures are
						// swallowed so the notification still posts with default sizes.
						try {
							rv.setFloat(R.id.txtPm, "setTextSize", 10f);
							rv.setFloat(R.id.txtForeTemp, "setTextSize", 14f);
						} catch (Exception e) {
						}
					} else {
						rv.setViewVisibility(R.id.txtForeTemp, View.INVISIBLE);
						try {
							rv.setFloat(R.id.txtForeTemp, "setTextSize", 10f);// 无PM时，缩小温度信息字体
						} catch (Exception e) {
						}
						if (dayInfo != null) {
							rv.setTextViewText(R.id.txtPm, dayInfo.temperature);
							try {
								rv.setFloat(R.id.txtPm, "setTextSize", 14f);// 无PM时气温放大了显示
							} catch (Exception e) {
							}
						}
					}
				} else {
					rv = new RemoteViews(context.getPackageName(), R.layout.status_bar_weather_nofore_layout);
					rv.setTextColor(R.id.txtNoFore, color);
					notification.icon = R.drawable.weather_0;
				}

				if (notification != null) {
					notification.contentView = rv;
					notification.when = System.currentTimeMillis();
					// The same id is cancelled in the else branch, so this post replaces the
					// earlier bar notification.
					notificationManager.notify(R.string.statusbarid_weather, notification);
				}
				
				WidgetActions.recordDailyStatistics(context, "wea_notybar");
			} else {
				notificationManager.cancel(R.string.statusbarid_weather);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PendingIntent buildActivityIntent(Context context, int actionId, Class<?> cls){
        Intent intent = new Intent(context, cls);
        intent.setAction(Integer.toString(actionId));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // With flags 0, a matching existing PendingIntent is returned unchanged.
        return PendingIntent.getActivity(context, 0, intent, 0);
	}

	// 获得显示在通知栏上的Pm2.5(优先显示PM2.5,若为空则显示空气质量）
	private String buildPmText(Context context, PMIndex pmIndex, SharedPreferences prefs) {
		if (pmIndex == null) {
			return null;
		}
		PMIndexInfo pmIndexInfo;
		StringBuilder strBuilder = new StringBuilder();
		// Source choice: 0 gives no text; 3 follows the weatherPMSource preference, where empty or
		// "us" picks the US source and anything else picks the government one; 2 picks government;
		// any other value picks US.
		int sourceInfo = pmIndex.getSourceInfo();
		if (sourceInfo == 0) {
			return null;
		} else if (sourceInfo == 3) {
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
		if (pmIndexInfo == null)
			return null;
		// Example: PM2.5 "75" from a source named "Gov" gives "75[G]:PM2.5"; with no PM2.5 the
		// hint and air label show instead.
		if (!TextUtils.isEmpty(pmIndexInfo.getPM25())) {
			strBuilder.append(pmIndexInfo.getPM25()).append('[').append(pmIndexInfo.getSourceName().substring(0, 1))
					.append(']').append(":PM2.5");// 有PM2.5时优先显示
		} else {
			strBuilder.append(pmIndexInfo.getHint()).append('[').append(pmIndexInfo.getSourceName().substring(0, 1))
					.append(']').append(":空气 ");
		}
		return strBuilder.toString();
	}
	
	// 9999 表示未设置颜色，此时取主题的文字颜色
	private int getNotifyColor(Context context, SharedPreferences prefs){
		// A stored color is returned as is; only the 9999 default triggers the theme lookup.
		int color = prefs.getInt("notify_weather_color", 9999);
		if(color == 9999){
			TypedArray array = null;
			try{
				// On API 11 and later the theme textColor is read, with black if it is unset;
				// older releases use black, and any failure yields white.
				if(Build.VERSION.SDK_INT > 10){
					array = context.obtainStyledAttributes(R.style.CalendarAppTheme, attrs);
					color = array.getColor(0, Color.BLACK);
				}else{
					color = Color.BLACK;
				}
			} catch(Exception e){
				color = Color.WHITE;
			}finally{
				if(array != null)
					array.recycle();
			}
		}
		return color;
	}
}
