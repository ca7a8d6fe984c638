/*
 * Base for the widget services. onStartCommand returns START_STICKY, and removeForeground leaves
 * foreground state and drops its notification. broadcastWidgetRefresh sends the widget refresh
 * action by running the "am broadcast" shell command through Runtime.exec and only logs an
 * IOException.
 */
package com.nd.yuanweather.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;

import java.io.IOException;

public abstract class WidgetBaseService extends Service {
	
	/**
	 * 通过 am 命令广播组件刷新
	 */
	protected static void broadcastWidgetRefresh() 
	{
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec("am broadcast -a com.nd.yuanweather.appwidget.refresh");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	void checkSdk(int version) {
		if(Build.VERSION.SDK_INT <= 17) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
	
	protected void removeForeground(int resId) {
		stopForeground(true);
	}
	
	protected void initSdkCompat() {
		checkSdk(1);
	}
}
