/*
 * Shared logic for the two calendar home-screen widget providers: it filters incoming broadcasts,
 * applies week or month navigation and day-change checks, and sends every redraw through
 * refreshWidget. Subclasses keep the displayed date, the last refresh day and the drawing thread
 * in static fields, so that state outlives each receiver instance the system creates per
 * broadcast. refreshWidget reuses a drawing thread that is still running, so a burst of requests
 * ends in one published redraw. The static helpers let other screens check for placed calendar
 * widgets and push a style change to them.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.service.UpdateWeatherService;

import java.util.Date;

public abstract class WidgetBaseProvider extends AppWidgetProvider implements
		WidgetHost {
	public static final String[] widgetProviderNames = new String[] {
			"WidgetCalendar4x2", "WidgetCalendar4x4" };

	/**
	 * Returns true as soon as either provider class has at least one placed widget id; the 4x4
	 * lookup is skipped when the 4x2 one already found some.
	 */
	public static boolean hasWidgets(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		int[] ids = manager.getAppWidgetIds(new ComponentName(context,
				WidgetCalendar_4x2.class));
		boolean exists = false;
		if (ids != null && ids.length > 0) {
			exists = true;
		} else {
			ids = manager.getAppWidgetIds(new ComponentName(context,
					WidgetCalendar_4x4.class));
			if (ids != null && ids.length > 0) {
				exists = true;
			}
		}

		return exists;
	}

	/**
	 * Unlike hasWidgets, both sizes are checked independently, so each placed size gets its own
	 * refresh broadcast and statistics record; returns true if at least one did.
	 */
	public static boolean applyStyle(Context context, int style) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = null;

		boolean changed = false;

		ids = manager.getAppWidgetIds(new ComponentName(context,
				WidgetCalendar_4x2.class));

		if (ids != null && ids.length > 0) {
			WidgetActions.sendRefreshToProvider(context, style,
					WidgetCalendar_4x2.class);
			WidgetActions.recordDailyStatistics(context, "cal_4x2");
			changed = true;
		}

		ids = manager.getAppWidgetIds(new ComponentName(context,
				WidgetCalendar_4x4.class));

		if (ids != null && ids.length > 0) {
			WidgetActions.sendRefreshToProvider(context, style,
					WidgetCalendar_4x4.class);
			WidgetActions.recordDailyStatistics(context, "cal_4x4");
			changed = true;
		}
		return changed;
	}

	/**
	 * Index into the per-size tables: 0 for the 4x2 provider and 1 for the 4x4 one, set in the
	 * subclass constructors.
	 */
	protected int style;
	protected Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Called first so the standard widget callbacks such as onUpdate still run before the
		// custom actions below are examined.
		super.onReceive(context, intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action.startsWith("android.appwidget.aciton.")) {
			return;
		}

		this.context = CommonUtils.getAppContext(context);

		String tag = "WidgetCalendar["
				+ WidgetHelper.widgetSizes[this.style] + "]";
		Log.d(tag, "Action= " + action);

		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
			// Goes on only if at least one id still resolves to provider info, so broadcasts
			// arriving after every widget of this size is gone do nothing.
			int[] appWidgetIds = manager.getAppWidgetIds(getComponentName(this.context));

			boolean hasWidget = false;
			for (int i = 0; i < appWidgetIds.length; ++i) {
				AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetIds[i]);
				if (info != null) {
					hasWidget = true;
					break;
				}
			}

			if (!hasWidget) {
				return;
			}

			tag = "CalendarProvider[" + WidgetHelper.widgetSizes[this.style] + "]";
			Log.d(tag, "has widget");

			boolean refreshGui = action.equals("com.nd.yuanweather.appwidget.calendar");
			// The holiday-info action skips the flag checks and just redraws with the current date
			// info.
			if (refreshGui || "nd.YuanWeather.action.UPDATE_HOLIDAY_INFO".equals(action)) {
				if (refreshGui) {
					int flag = intent.getIntExtra("ref_action", 0);
					// Flag 6 is a tap on a navigation hot area: prev or next moves the stored date
					// before the redraw below, and any other hot-area id redraws without moving.
					if (flag == 6) {
						switch (intent.getIntExtra("hot_area", -1)) {
						case R.id.cw_prev:
							this.showPrevious();
							break;
						case R.id.cw_next:
							this.showNext();
							break;
						}
					} else if (flag == 2) {
						Date lastDate = this.getLastDate();

						if (lastDate != null) {
							Date current = new Date(System.currentTimeMillis());
							boolean sameDate = current.getYear() == lastDate
									.getYear()
									&& current.getMonth() == lastDate.getMonth()
									&& current.getDate() == lastDate.getDate();
							if (sameDate) {
								Log.d("WidgetBaseProvider",
										"Calendar Same Time");
								return;
							} else {
								Log.d("WidgetBaseProvider",
										"Calendar Update Time");
								clearDateInfo();
								this.setLastDate(current);
							}
						} else {
							// With no recorded day the stored date is dropped but lastDate stays
							// null.
							clearDateInfo();
						}
					}
				}
				Log.d("WidgetBaseProvider", "updateAppWidget");
				this.refreshWidget(this.context, this.getDateInfo());
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("WidgetBaseProvider", "onEnabled");
		this.context = CommonUtils.getAppContext(context);
		UpdateWeatherService.startHolidayCheck(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("WidgetBaseProvider", "onDisabled");
		this.context = CommonUtils.getAppContext(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Any deletion resets the day and the displayed date, so the next redraw starts from
		// today.
		this.setLastDate(null);
		this.clearDateInfo();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		this.context = CommonUtils.getAppContext(context);
		Date lastDate = this.getLastDate();
		// Seeds lastDate on the first update so later day-change checks have a day to compare
		// against.
		if (lastDate == null) {
			this.setLastDate(new Date());
		}
		this.refreshWidget(this.context, this.getDateInfo());
	}

	/**
	 * Synchronized so two broadcasts cannot both find no live thread and start two; a live thread
	 * only gets its pending request replaced and restarts its drawing pass when it sees it.
	 */
	synchronized void refreshWidget(Context context, DateInfo dateInfo) {
		WidgetRefreshThread updateThread = (WidgetRefreshThread) this
				.getUpdateThread();
		if (updateThread == null || !updateThread.isAlive()) {
			updateThread = new WidgetRefreshThread(this.context, this.style,
					this);
			this.setUpdateThread(updateThread);
			updateThread.requestRefresh(dateInfo);
			updateThread.start();
		} else {
			updateThread.requestRefresh(dateInfo);
		}
	}

	protected abstract Thread getUpdateThread();

	protected abstract void setUpdateThread(Thread updateThread);

	protected abstract void setLastDate(Date lastDate);

	protected abstract void showPrevious();

	protected abstract void showNext();

	protected abstract DateInfo getDateInfo();

	protected abstract void clearDateInfo();

	protected abstract Date getLastDate();
}
