/*
 * Base AppWidgetProvider shared by the four weather widget sizes. Each subclass supplies a fixed
 * type index from 0 to 3, and the lifecycle callbacks store that type's enabled flag in the
 * "widgetSetting" preferences. The static helpers read those flags so services can tell which
 * widgets exist. Updates are delegated to WidgetService and TimeService, not drawn here.
 */
package com.nd.yuanweather.appwidget.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.WidgetService;

abstract public class WidgetBaseProvider extends AppWidgetProvider {
	/**
	 * Application context saved by the callbacks; it stays null until one of them runs.
	 */
	protected Context context;

	private int widgetType = 0;

	/**
	 * getWidgetType runs during construction, before subclass fields are set, so subclasses must
	 * return a constant.
	 */
	public WidgetBaseProvider() {
		widgetType = getWidgetType();
	}

	/**
	 * 是否有任何一种widget处于启用状态
	 */
	public static boolean hasAnyWidget(Context context) {
		return getWidgetSetting(context, 0) != 0
				|| getWidgetSetting(context, 1) != 0 || hasLargeWidget(context);
	}

	/**
	 * Types 2 and 3 are the 5x1 and 5x2 providers.
	 */
	public static boolean hasLargeWidget(Context context) {
		return getWidgetSetting(context, 2) != 0
				|| getWidgetSetting(context, 3) != 0;
	}

	/**
	 * Starts WidgetService with the given code only when at least one of the four types is
	 * enabled, and reports whether any is.
	 */
	public static boolean refreshWidgets(Context context, int code) {
		int s0 = getWidgetSetting(context, 0);
		int s1 = getWidgetSetting(context, 1);
		int s2 = getWidgetSetting(context, 2);
		int s3 = getWidgetSetting(context, 3);
		boolean hasAnyWidget = s0 != 0 || s1 != 0 || s2 != 0 || s3 != 0;
		if (hasAnyWidget) {
			WidgetService.startWithCode(context, code);
		}
		return hasAnyWidget;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (ctx != null) {
			super.onReceive(ctx, intent);
			if (intent != null) {
				String action = intent.getAction();
				// Actions with this prefix are skipped, so only other broadcasts save the context
				// and are checked for user-present.
				if (!action.startsWith("android.appwidget.aciton.")) {
					context = CommonUtils.getAppContext(ctx);
					try {
						// Only when screen on, we can update widget which can
						// be seen by user.
						if (Intent.ACTION_USER_PRESENT.equals(action)) {
							// Code 0 is the same start code used by onUpdate.
							WidgetService.startWithCode(ctx, 0);
						}
					} catch (Exception e) {
						// ignored
					}
				}
			}
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		this.context = CommonUtils.getAppContext(context);

		// save enabled flag
		setWidgetEnabled(this.context, widgetType, true);

		// 精灵皮肤，需要获取主题颜色
		if (WidgetHelper.isPandaSkinWithTheme(this.context)) {
			WidgetHelper.sendAskThemeBroadcast(this.context);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		this.context = CommonUtils.getAppContext(context);

		// Mark widget gone
		setWidgetEnabled(this.context, widgetType, false);
	}

	abstract protected int getWidgetType();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		this.context = CommonUtils.getAppContext(context);
		// Marked enabled again on every update, so the flag is restored even if onEnabled was
		// missed.
		setWidgetEnabled(this.context, widgetType, true);

		TimeService.startDefault(context);
		WidgetService.startWithCode(context, 0);
	}

	// 0~3 for 4x1~5x2
	public static int getWidgetSetting(Context context, int widgetId) {
		SharedPreferences prefs = WidgetActions.getWidgetPrefs(context,
				"widgetSetting");
		return prefs.getInt(WidgetHelper.widgetStateKeys[widgetId], 0);
	}

	public static void setWidgetEnabled(Context context, int widgetId,
			boolean enabled) {
		int state = enabled ? 1 : 0;
		SharedPreferences prefs = WidgetActions.getWidgetPrefs(context,
				"widgetSetting");
		// commit writes synchronously, so the flag is stored before the calendar sync request
		// below reads it.
		prefs.edit()
				.putInt(WidgetHelper.widgetStateKeys[widgetId], state)
				.commit();
		TimeService.requestCalendarSync(context);
	}
}
