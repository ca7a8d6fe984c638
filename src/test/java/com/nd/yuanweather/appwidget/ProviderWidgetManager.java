package com.nd.yuanweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test shadow: an update by provider name reaches every placed widget of that provider, and a placed widget
 * has its provider's info, as the launcher host does.
 */
@Implements(AppWidgetManager.class)
public class ProviderWidgetManager extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Override
	@Implementation
	protected AppWidgetProviderInfo getAppWidgetInfo(int appWidgetId) {
		AppWidgetProviderInfo info = super.getAppWidgetInfo(appWidgetId);
		AppWidgetProvider placed = getAppWidgetProviderFor(appWidgetId);
		if (info == null && placed != null) {
			info = new AppWidgetProviderInfo();
			info.provider = new ComponentName(RuntimeEnvironment.getApplication(), placed.getClass());
		}
		return info;
	}
}
