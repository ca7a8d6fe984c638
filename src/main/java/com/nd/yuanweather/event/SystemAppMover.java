package com.nd.yuanweather.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.appwidget.astro.AstroWidgetProvider_4x3;
import com.nd.yuanweather.appwidget.calendar.WidgetCalendar_4x2;
import com.nd.yuanweather.appwidget.calendar.WidgetCalendar_4x4;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x1;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x2;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_5x1;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_5x2;
import com.nd.yuanweather.receiver.BootReceiver;

/**
 * The parts the home-screen widgets need (the boot receiver, the widget providers) can be switched
 * off: by a security app, or by this app itself when it runs as a system app. This finds that out
 * and takes the user to the system page of the app, where it can be moved and switched back on.
 */
public class SystemAppMover {
	private static final Class<?>[] widgetParts = { BootReceiver.class, WidgetProvider_4x1.class,
			WidgetProvider_4x2.class, WidgetProvider_5x1.class, WidgetProvider_5x2.class,
			WidgetCalendar_4x2.class, WidgetCalendar_4x4.class, AstroWidgetProvider_4x3.class };

	private final Context context;

	public SystemAppMover(Context context) {
		this.context = context;
	}

	/** True when any part the widgets need is switched off. */
	public static boolean disableWidgets(Context context) {
		PackageManager pm = context.getPackageManager();
		for (Class<?> part : widgetParts) {
			if (pm.getComponentEnabledSetting(new ComponentName(context, part)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				return true;
			}
		}
		return false;
	}

	/** Installed as a system app, the app keeps no widgets: their providers are switched off. */
	public static void removeWidgetsIfSystem(Context context) {
		if (CommonUtils.isSystemApp(context, context.getPackageName())) {
			PackageManager pm = context.getPackageManager();
			for (int i = 1; i < widgetParts.length; i++) {
				pm.setComponentEnabledSetting(new ComponentName(context, widgetParts[i]),
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}

	/** Opens the system page of this app. */
	public void promptMove(Context from) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}
}
