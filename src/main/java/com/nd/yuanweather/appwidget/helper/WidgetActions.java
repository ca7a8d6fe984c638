/*
 * Routes home-screen widget taps and refresh requests. It builds the broadcasts and PendingIntents
 * that widget views use, and reads user-configured hot-area targets from the "calendarSet"
 * preferences. A tap either launches the configured activity or runs one of two built-in actions:
 * 9 refreshes the weather and 10 switches the city. onHotAreaClicked maps each view id to a
 * preference key and a fallback code, then calls openHotArea or handleHotArea. Both of those go
 * through getHotAreaIntent and handleSpecialAction. The selected city, skin and daily statistics
 * state live in preferences opened through getWidgetPrefs, and one static flag carries state
 * between showSyncToast calls.
 */
package com.nd.yuanweather.appwidget.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.appwidget.PandaHome.WidgetSettingHelper;
import com.nd.yuanweather.appwidget.astro.WidgetAstroBaseProvider;
import com.nd.yuanweather.appwidget.weather.WidgetBaseProvider;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.service.UpdateWeatherService;

import java.io.File;

public class WidgetActions {
	private static String[] clockPackageNames = new String[] {
			"com.android.deskclock", "com.android.alarmclock",
			"com.google.android.deskclock", "com.htc.android.worldclock",
			"com.motorola.blur.alarmclock",
			"com.sec.android.app.clockpackage", "zte.com.cn.alarmclock",
			"com.lenovomobile.deskclock" };
	private static String[] clockActivityNames = new String[] {
			"com.android.deskclock.AlarmClock",
			"com.android.alarmclock.AlarmClock",
			"com.android.deskclock.AlarmClock",
			"com.htc.android.worldclock.WorldClockTabControl",
			"com.motorola.blur.alarmclock.AlarmClock",
			"com.sec.android.app.clockpackage.ClockPackage",
			"zte.com.cn.alarmclock.AlarmClock",
			"com.lenovomobile.clock.Clock", };

	/**
	 * Sends the global refresh broadcast with ref_action 2.
	 */
	public static void requestRefresh(Context context) {
		sendRefreshBroadcast(context, 2);
	}

	/**
	 * Unlike sendRefreshBroadcast, this names one provider class, so only that receiver gets the
	 * calendar action. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach a package in the stopped state.
	 */
	public static void sendRefreshToProvider(Context context, int action,
			Class<?> className) {
		Intent i = new Intent(context, className);
		i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		i.setAction("com.nd.yuanweather.appwidget.calendar");
		i.putExtra("ref_action", action);
		context.sendBroadcast(i);
	}

	/**
	 * 向日历应用内的widget发送广播
	 */
	public static void sendRefreshBroadcast(Context context, int action) {
		// Any failure to send is swallowed, so a refresh request never throws into the caller.
		try {
			Intent i = new Intent("com.nd.yuanweather.appwidget.refresh");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("ref_action", action);
			context.sendBroadcast(i);
		} catch (final Exception e) {
		}
	}

	/**
	 * Every preference read and write in these helpers comes through here, so all of them open the
	 * file in the same mode. MODE_MULTI_PROCESS makes the platform reload the file when another
	 * process has changed it.
	 */
	public static final SharedPreferences getWidgetPrefs(
			Context context, String fileName) {
		// 设置 APPWIDGET 权限,使用Context.MODE_PRIVATE
		// 当其它包的进程访问该数据时，其它包会认为这是一个独立的数据对象，而不是应用原来的数据对象
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Deletes files in the private files directory whose name contains namePre. With an empty
	 * nameCompared, every match is deleted. Otherwise the file named nameCompared (compared
	 * case-insensitively) is kept. So is any match whose modification time is 0 or lies within one
	 * minute of now. Example: a match modified 30 s ago gives time 30000, which is not above
	 * 60000, so it stays.
	 */
	public static void deleteOldCacheFiles(Context context, String namePre,
			String nameCompared) {
		try {
			File[] files = context.getFilesDir().listFiles();
			if (TextUtils.isEmpty(nameCompared)) {// 删除所有
				for (File file : files) {
					String name = file.getName();
					if (!TextUtils.isEmpty(name) && name.indexOf(namePre) != -1) {
						file.delete();
					}
				}
			} else {// 删除其他皮肤
				for (File file : files) {
					String name = file.getName();
					if (!TextUtils.isEmpty(name) && name.indexOf(namePre) != -1) {
						if (!name.equalsIgnoreCase(nameCompared)) {// 如果不是当前的皮肤，可删除
							long lastModifyTime = file.lastModified();
							if (lastModifyTime != 0) {
								// 只要小于一分钟，就认为这个皮肤在被换，跳过不删
								long time = Math.abs(System.currentTimeMillis()
										- lastModifyTime);
								// The absolute difference also treats a timestamp up to a minute
								// in the future as recent.
								if (time > 60 * 1000) {
									file.delete();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计widget的使用频率
	 */
	public static void recordDailyStatistics(Context context, String sizeTag) {
		// Reports each widget size at most once per day. The last report's day start is kept under
		// "widget_statistics_<sizeTag>" in widgetSetting.
		try {
			SharedPreferences settings = getWidgetPrefs(context,
					"widgetSetting");
			String key = "widget_statistics_" + sizeTag;
			long day = settings.getLong(key, 0);
			long c = System.currentTimeMillis();
			// Counts whole days since the stored value. When the key is missing the stored value
			// is 0, so d is huge and the first call reports.
			int d = (int) Math.abs((c - day) / (24 * 60 * 60 * 1000));
			if (d >= 1) {// 大于1天尺寸对的widget用户量+1
				// Stores the start of today rather than now. The next report therefore comes 24
				// hours after that start, not 24 hours after this call.
				day = DateUtil.getDayStart(System.currentTimeMillis());
				settings.edit().putLong(key, day).commit();
				EventLogger.getInstance(context, AppConfig.getChannel())
						.reportWidgetCount(sizeTag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportResourceClick(Context context, int id) {
		try {
			// Uses the resource entry name of the clicked view as the event tag. An unknown id
			// throws here and is only logged.
			String sizeTag = context.getResources().getResourceEntryName(id);
			EventLogger.getInstance(context, AppConfig.getChannel())
					.reportWidgetNormal(sizeTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an explicit intent to class name in com.nd.yuanweather with ref_action 6 and the area
	 * id. setFlags replaces any earlier flags. buildAstroRefreshIntent differs only in its fixed
	 * action.
	 */
	public static Intent buildHotAreaIntent(int areaId, String action,
			String name) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setClassName("com.nd.yuanweather", name);
		intent.setAction(action);
		intent.putExtra("ref_action", 6);
		intent.putExtra("hot_area", areaId);
		return intent;
	}

	public static void setBroadcastClick(Context context, RemoteViews views,
			int id, Intent it) {
		// The view id doubles as the request code, so each clickable view keeps its own
		// PendingIntent. FLAG_UPDATE_CURRENT then refreshes that PendingIntent's extras from it.
		// The same holds for the activity and service variants below.
		views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context,
				id, it, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void setActivityClick(Context context, RemoteViews views,
			int id, Intent it) {
		views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, id,
				it, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void setServiceClick(Context context, RemoteViews views,
			int id, Intent it) {
		views.setOnClickPendingIntent(id, PendingIntent.getService(context, id,
				it, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static Intent buildAstroRefreshIntent(int areaId, String name) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setClassName("com.nd.yuanweather", name);
		intent.setAction("com.nd.yuanweather.appwidget.astro.refresh");
		intent.putExtra("ref_action", 6);
		intent.putExtra("hot_area", areaId);
		return intent;
	}

	/**
	 * With no configured target, this opens loadingActivityClass with showType as the action
	 * string. A configured intent whose action parses to 9 or 10 is handled in place and nothing
	 * is started.
	 */
	public static void openHotArea(Context context, String key, int showType) {
		Intent intent = null;
		try {
			intent = getHotAreaIntent(context, key);
			if (intent == null) {// 为空默认进入万年历
				intent = new Intent();
				intent.setClass(context, loadingActivityClass);
				intent.setAction(Integer.toString(showType));
			} else {
				if (handleSpecialAction(context, 0, intent)) {// 特殊窗口已响应此请求
					return;
				}
			}
			// NEW_TASK is needed because the context is not required to be an activity. setFlags
			// also replaces any flags parsed from a stored URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no configured target, only showType runs as a special action and no activity is
	 * started. From onHotAreaClicked that code is 9 or 10; any other code does nothing.
	 */
	public static void handleHotArea(Context context, String key, int showType) {
		Intent intent = null;
		try {
			intent = getHotAreaIntent(context, key);
			if (intent == null) {
				handleSpecialAction(context, showType, (Intent) null);
			} else {
				if (!handleSpecialAction(context, 0, intent)) {// 特殊窗口未响应此请求
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs v when it is 9 or 10 and returns true, otherwise returns false. A v of 0 is first
	 * replaced by the intent's action parsed as an integer, so it must be non-null then. Example:
	 * a stored target with selfTab 9 gets action "9", so refreshWeather runs instead of a launch.
	 * A non-numeric action leaves v at 0.
	 */
	static boolean handleSpecialAction(Context context, int v, Intent it) {
		boolean ret = true;
		if (v == 0) {
			String action = it.getAction();
			try {
				v = Integer.parseInt(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (v) {
		case 9:// 刷新天气
			refreshWeather(context);
			break;
		case 10:// 切换城市
			switchCity(context);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	public final static Class<?> loadingActivityClass = LoadingActivity.class;

	public static final void openLoadingActivity(Context context) {
		Intent intent = new Intent(context, loadingActivityClass);
		// Action "2" is the same string openHotArea uses for showType 2.
		intent.setAction(Integer.toString(2));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Updates the widget's city, then the default city only when it differs and is positive, so
	 * both stay current without updating one city twice. Ids of 0 or below are skipped.
	 */
	public static final void refreshWeatherCities(final Context context,
			final boolean getWeatherKey) {
		try {
			int curCityID = WidgetHelper.getWidgetCityId(context);
			if (curCityID > 0) {
				UpdateWeatherService.tryUpdate(context, curCityID, "",
						getWeatherKey);
			}
			WeatherIcons weatherSource = WeatherBackgroundManager
					.getInstance(context).getCityWeatherSource();
			int defCityId = weatherSource.getDefaultCityId(context);
			if (curCityID != defCityId && defCityId > 0) {
				UpdateWeatherService.tryUpdate(context, defCityId, "",
						getWeatherKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final void refreshWeather(Context context) {
		try {
			// With no saved cities, the loading activity opens instead of a refresh. Otherwise the
			// update runs only when the network is available, and a toast shows in either case.
			if (com.nd.yuanweather.business.WeatherBackgroundManager
					.getInstance(context).getCityWeatherSource()
					.getCityCount(context) < 1) {
				openLoadingActivity(context);
			} else {
				if (HttpUtil.isNetworkAvailable(context)) {
					refreshWeatherCities(context, true);// 立刻刷新下
					Toast.makeText(context, R.string.update_weather_amend,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.update_network_amend,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the widget to the city after the current one and hands the new id to the time service.
	 * A result of -1 means no switch and no toast. Any exception shows the failure toast.
	 */
	private static void switchCity(Context context) {
		try {
			WeatherIcons weatherSource = WeatherBackgroundManager
					.getInstance(context).getCityWeatherSource();
			if (weatherSource.getCityCount(context) < 1) {
				openLoadingActivity(context);
			} else {
				int curCityID = WidgetHelper.getWidgetCityId(context);
				int next = weatherSource
						.getNextCityId(context, curCityID);
				if (next != -1) {
					WidgetHelper.scheduleTimeService(context, next);
					Toast.makeText(context, R.string.update_weather, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The string stored under key is parsed by HotAreaAppInfo. A non-empty intent URI wins and
	 * becomes an intent of type "activity". Otherwise an explicit component intent is built, with
	 * selfTab as its action string. Without a class name, a bare intent of type "none" is
	 * returned. The result is null when the key is unset or the URI fails to parse.
	 */
	private static Intent getHotAreaIntent(Context context, String key) {
		Intent ret = null;
		String area = getWidgetPrefs(context, "calendarSet").getString(
				key, null);
		if (!TextUtils.isEmpty(area)) {
			HotAreaAppInfo appInfo = new HotAreaAppInfo(area);
			if (TextUtils.isEmpty(appInfo.getIntentUri())) {
				ret = new Intent();
				if (TextUtils.isEmpty(appInfo.getClassName())) {
					ret.putExtra("type", "none");
				} else {
					ret.setClassName(appInfo.getPackageName(),
							appInfo.getClassName());
					ret.setAction(Integer.toString(appInfo.getSelfTab()));

					ret.putExtra("type", appInfo.getType());
				}
			} else {
				try {
					ret = Intent.parseUri(appInfo.getIntentUri(), 0);
					ret.putExtra("type", "activity");
				} catch (Exception ex) {
				}
			}
		}
		return ret;
	}

	public static void onHotAreaClicked(Context context, int viewId) {
		EventLogger logger = EventLogger.getInstance(context,
				AppConfig.getChannel());
		// Each view has its own preference key and config event. The 4x1 left/right and 4x2 right
		// top/bottom views fall back to special actions 9 and 10. The others fall back to the
		// loading activity with a tab code. Unknown ids do nothing.
		switch (viewId) {
		case R.id.widget_4_1_hot_area_left:
			handleHotArea(context, "HotArea_4_1_1", 9);
			logger.reportWidgetCfg("hot_3.1");
			break;
		case R.id.widget_4_1_hot_area_mid:
			openHotArea(context, "HotArea_4_1_2", 0);
			logger.reportWidgetCfg("hot_3.2");
			break;
		case R.id.widget_4_1_hot_area_right:
			handleHotArea(context, "HotArea_4_1_3", 10);
			logger.reportWidgetCfg("hot_3.3");
			break;
		case R.id.widget_4_2_hot_area_left:
			openHotArea(context, "HotArea_4_2_1", 2);
			logger.reportWidgetCfg("hot_1.1");
			break;
		case R.id.widget_4_2_hot_area_center:
			openHotArea(context, "HotArea_4_2_2", 3);
			logger.reportWidgetCfg("hot_1.2");
			break;
		case R.id.widget_4_2_hot_area_right_top:
			handleHotArea(context, "HotArea_4_2_3", 9);
			logger.reportWidgetCfg("hot_2.1");
			break;
		case R.id.widget_4_2_hot_area_right_mid:
			openHotArea(context, "HotArea_4_2_4", 0);
			logger.reportWidgetCfg("hot_2.2");
			break;
		case R.id.widget_4_2_hot_area_right_bottom:
			handleHotArea(context, "HotArea_4_2_5", 10);
			logger.reportWidgetCfg("hot_2.3");
			break;
		}
	}

	/**
	 * Static, so it survives for the life of the process.
	 */
	private static boolean hotAreaToastShown = false;

	public static void showSyncToast(Context context, int state) {
		try {
			// When bit 0x2 is set, the wifi tip shows once. It shows again only after a nonzero
			// state without that bit resets the flag. State 0 shows the network tip every time.
			// Example: states 2, 2, 1, 2 toast on calls one and four.
			if ((state & 0x2) != 0) {
				if (!hotAreaToastShown) {
					Toast.makeText(context, R.string.tip_remove_when_wifi,
							Toast.LENGTH_SHORT).show();
					hotAreaToastShown = true;
				}
			} else if (state == 0) {
				Toast.makeText(context, R.string.tip_remove_when_net,
						Toast.LENGTH_SHORT).show();
			} else {
				hotAreaToastShown = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否有 天气或万年历 皮肤的桌面控件
	 */
	public static final boolean isWidgetActive(Context context) {
		return refreshWidgetState(context, 0);
	}

	/**
	 * All three provider refreshes run before their results are combined, so none is skipped by
	 * short-circuiting. The result is true when any of the three reports widgets.
	 */
	public static final boolean refreshWidgetState(Context context, int actionSrc) {
		boolean ret = false;
		boolean has41 = WidgetBaseProvider.refreshWidgets(context, actionSrc);
		boolean pandaHas41 = WidgetSettingHelper.hasAnyWidgetSetting(context);
		boolean astro42 = WidgetAstroBaseProvider.requestRefresh(context,
				actionSrc);
		// Even with no weather or panda widget, actionSrc 2 still updates city weather, without
		// requesting a weather key.
		if (!has41 && !pandaHas41) {
			if (actionSrc == 2) {
				WidgetActions.refreshWeatherCities(context, false);
			}
		}
		// Only sources 0 and 3 also restyle the calendar widgets.
		if (actionSrc == 3 || actionSrc == 0) {
			WidgetHelper.updateAllWidgets(context);
		}
		ret = has41 || pandaHas41 || astro42;
		return ret;
	}
}
