/*
 * Thin layer over TimeService, the widget providers and the "widgetSetting" preferences. It stores
 * the widget skin paths, the selected city id and the follow-theme switch, and caches a
 * screen-size string. Skin changes are written under both the calendar and panda keys, then pushed
 * through WidgetActions.refreshWidgetState and a broadcast. Reads fall back to "skin1/", "skin2/"
 * or the weather source's default city when nothing usable is stored.
 */
package com.nd.yuanweather.appwidget.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.calendar.common.FileHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.PandaHome.WidgetSettingHelper;
import com.nd.yuanweather.appwidget.astro.WidgetAstroBaseProvider;
import com.nd.yuanweather.appwidget.calendar.WidgetBaseProvider;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.receiver.StartupReceiver;
import com.nd.yuanweather.service.TimeService;

import java.io.File;

public class WidgetHelper {
	/**
	 * widgetSizes and widgetStateKeys line up by index, so index 1 pairs "4x2" with
	 * "widget_4x2_state".
	 */
	public final static String[] widgetSizes = new String[] { "4x1", "4x2",
			"5x1", "5x2" };
	public final static String[] widgetStateKeys = new String[] {
			"widget_4x1_state", "widget_4x2_state", "widget_5x1_state",
			"widget_5x2_state" };
	public final static String[] pandaWidgetIdKeys = new String[] {
			"panda_widget_4x1_ids", "panda_widget_4x2_ids" };
	public static final String startupReceiverName = StartupReceiver.class
			.getName();

	/**
	 * Each is filled on first use and then kept for the process lifetime.
	 */
	private static String screenSizeStar = null;
	private static String screenSizeX = null;

	public static final void refreshTimeService(Context context) {
		refreshWeatherWidgets(context, 0);
	}

	public static final void refreshWeatherWidgets(Context context, int action) {
		TimeService.requestWidgetUpdate(context, action);
	}

	public static final void updateCalendarWidgets(Context context, int action) {
		WidgetBaseProvider.applyStyle(context, action);
	}

	public static void broadcastHostChanged(Context context) {
		// 广播
		Intent it = new Intent("com.nd.yuanweather.ACTION_HOST_CHANGED");
		it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(it);
	}

	public static final void stopTimeService(Context context) {
		TimeService.requestCacheClear(context);
	}

	public static final void updateAllWidgets(Context context) {
		updateCalendarWidgets(context, 0);
	}

	public static final void scheduleTimeService(Context context, int cityID) {
		TimeService.switchCity(context, cityID);
	}

	public static final boolean hasAnyWidget(Context context) {
		// Names the weather provider in full because the imported WidgetBaseProvider is the
		// calendar one.
		boolean has41 = com.nd.yuanweather.appwidget.weather.WidgetBaseProvider
				.hasAnyWidget(context);
		boolean pandaHas41 = WidgetSettingHelper.hasAnyWidgetSetting(context);
		boolean astroHas42 = WidgetAstroBaseProvider.isWidgetEnabled(context);

		return has41 || pandaHas41 || astroHas42;
	}

	public static final boolean hasEnabledWeatherWidget(Context context) {
		return com.nd.yuanweather.appwidget.weather.WidgetBaseProvider
				.hasAnyWidget(context);
	}

	/**
	 * 获取屏幕大小 如:"1080*1920"
	 */
	public static String getScreenSize(Context context) {
		if (screenSizeStar == null) {
			DisplayMetrics screenMetrics = new DisplayMetrics();
			screenMetrics = context.getResources().getDisplayMetrics();
			// Puts the shorter side first, so the result does not depend on orientation. Example:
			// 1920 wide by 1080 high gives "1080*1920".
			int w = Math.min(screenMetrics.widthPixels,
					screenMetrics.heightPixels);
			int h = Math.max(screenMetrics.widthPixels,
					screenMetrics.heightPixels);
			screenSizeStar = w + "*" + h;
		}
		return screenSizeStar;
	}

	/**
	 * 获取屏幕大小 如:"1080x1920"
	 */
	public static String getScreenSizeUnderscore(Context context) {
		if (screenSizeX == null) {
			// Derived from the cached star form, so it shares its first-call value.
			screenSizeX = getScreenSize(context).replace('*', 'x');
		}
		return screenSizeX;
	}

	/**
	 * 获取日历插件使用的皮肤
	 */
	public static String getSkinDir(Context context) {
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		String skin = settings.getString("widget_skin", null);
		String ret = "";
		// An empty setting means "skin1/". A stored path is returned as stored unless the
		// "default" flag is set.
		if (TextUtils.isEmpty(skin)) {
			ret = "skin1/";
		} else {
			if (settings.getBoolean("default", false)) {
				File file = new File(skin);
				// A default skin missing on disk is rebuilt under the calendar skin directory from
				// its last path segment. Example: stored "/old/blue" with skin dir "/sd/skins"
				// gives "/sd/skins/blue/". An empty skin dir keeps the stored path.
				if (!file.exists()) {
					StringBuilder dkir = new StringBuilder(FileHelper
							.getCalendarSkinDir());
					if (dkir.length() > 0) {
						dkir.append(File.separator).append(file.getName())
								.append(File.separator);
						skin = dkir.toString();
					}
				}
				final int len = skin.length();
				// Guarantees the trailing separator that callers append file names to.
				if (len > 0 && skin.charAt(len - 1) != File.separatorChar) {
					skin += File.separatorChar;
				}
				ret = skin;
			} else {
				ret = skin;
			}
		}

		return ret;
	}

	/**
	 * 获取天气插件使用的皮肤
	 */
	public static String getPandaSkin(Context context) {
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		String skin = settings.getString("widget_panda_skin", null);
		String ret = "";
		if (TextUtils.isEmpty(skin)) {
			ret = "skin2/";
		} else {
			ret = skin;
		}
		return ret;
	}

	/**
	 * 天气插件是否跟随当前主题变换
	 */
	public static boolean isPandaSkinWithTheme(Context context) {
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		// Defaults to true, so following the theme is on until set otherwise.
		return settings.getBoolean("widget_panda_skin_with_theme", true);
	}

	/**
	 * 设置天气插件是否跟随当前主题变换
	 */
	public static void setPandaSkinWithTheme(Context context,
			boolean followPandaTheme) {
		// 设置
		SharedPreferences.Editor editor = WidgetActions.getWidgetPrefs(
				context, "widgetSetting").edit();
		editor.putBoolean("widget_panda_skin_with_theme", followPandaTheme);
		editor.commit();

		// Asks for the current theme only when following is switched on.
		if (followPandaTheme) {
			sendAskThemeBroadcast(context);
		}
	}

	/**
	 * 插件跟随日历配置
	 */
	public static void updateTimeServiceState(Context context, boolean followPanda) {
		TimeService.setFollowPanda(context, followPanda);
	}

	/**
	 * 发送广播，请求当前主题
	 */
	public static void sendAskThemeBroadcast(Context context) {
		// 广播
		Intent it = new Intent("com.nd.android.smarthome.ASK_THEME");
		it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(it);
	}

	/**
	 * 保存插件皮肤
	 */
	public static void setSkin(Context context, String skin,
			boolean isDefaultSkin) {
		// 设置
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		SharedPreferences.Editor editor = settings.edit();
		// Example: "skins/blue" becomes "skins/blue/". An empty or null skin is stored unchanged.
		if (!TextUtils.isEmpty(skin)
				&& skin.lastIndexOf(File.separator) != skin.length() - 1) {
			skin += File.separator;
		}
		// Writes the same skin and flag to the calendar and panda keys, so both widget families
		// switch together.
		editor.putBoolean("default", isDefaultSkin);
		editor.putString("widget_skin", skin);
		editor.putBoolean("widget_panda_user_skin", isDefaultSkin);
		editor.putString("widget_panda_skin", skin);
		editor.commit();
		// Refreshes local widgets with code 7, then sends the same code on a separate refresh
		// action.
		WidgetActions.refreshWidgetState(context, 7);
		// 广播
		Intent it = new Intent("com.nd.weather.appwidget.refresh");
		it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		it.putExtra("ref_action", 7);
		context.sendBroadcast(it);
	}

	/**
	 * 插件更换皮肤
	 */
	public static void updateTimeService(Context context, String skin) {
		TimeService.setWidgetSkin(context, skin);
	}

	/**
	 * 插件换回默认皮肤
	 */
	public static void resetSkin(Context context) {
		// 设置
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		SharedPreferences.Editor editor = settings.edit();
		// These values match the read fallbacks in getSkinDir and getPandaSkin. Unlike setSkin, no
		// external broadcast is sent.
		editor.putBoolean("default", false);
		editor.putString("widget_skin", "skin1/");
		editor.putBoolean("widget_panda_user_skin", false);
		editor.putString("widget_panda_skin", "skin2/");
		editor.commit();
		WidgetActions.refreshWidgetState(context, 7);
	}

	/**
	 * 重置主题ID
	 */
	public static void resetTimeService(Context context) {
		TimeService.requestCalendarSync(context);
	}

	/**
	 * 获取当前选择的城市ID
	 */
	public static final int getWidgetCityId(Context context) {
		try {
			WeatherIcons weatherSource = WeatherBackgroundManager
					.getInstance(context).getCityWeatherSource();
			SharedPreferences settings = WidgetActions.getWidgetPrefs(
					context, "widgetSetting");
			int curCityID = settings.getInt("Widget_CityID", -1);
			// Falls back to the default city when the id is unset (-1), not positive, or has no
			// name in the weather source.
			if (curCityID <= 0
					|| TextUtils.isEmpty(weatherSource.getCityName(
							context, curCityID))) {
				return weatherSource.getDefaultCityId(context);
			}
			return curCityID;
		} finally {
		}
	}

	public static final void setWidgetCityId(Context context, int cityID) {
		SharedPreferences settings = WidgetActions.getWidgetPrefs(
				context, "widgetSetting");
		// commit writes synchronously, so a following getWidgetCityId sees the new id.
		settings.edit().putInt("Widget_CityID", cityID).commit();
	}

	/**
	 * 是否安装了日历
	 */
	public static final boolean isCompanionAppInstalled(Context context) {
		Resources res = context.getResources();
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					res.getString(R.string.calendar_pkg), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// False when the package is absent. Otherwise true only if its versionCode reaches the
		// configured minimum.
		return pkg != null
				&& pkg.versionCode >= res
						.getInteger(R.integer.panda_supernt_hot_area);
	}

	public static String getCompanionPackage(Context context) {
		Resources res = context.getResources();
		// Reads chanel_home_name, not calendar_pkg, the package checked by
		// isCompanionAppInstalled.
		return res.getString(R.string.chanel_home_name);
	}
}
