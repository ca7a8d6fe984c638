package com.nd.yuanweather;

import android.app.Application;
import android.content.Context;

import com.nd.calendar.common.FileHelper;

import java.io.File;

/**
 * The application: keeps the application context for the classes that have none at hand and runs the
 * app's start-up steps.
 */
public class CalendarApp extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		AppInit.init(this);
	}

	public static File getImageCacheDir(Context context) {
		return FileHelper.getImageCacheFile(context);
	}
}
