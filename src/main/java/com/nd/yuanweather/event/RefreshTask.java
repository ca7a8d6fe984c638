/*
 * Executor task that re-arms the weather alarm by calling scheduleAlarm with its context.
 */
package com.nd.yuanweather.event;

import android.content.Context;

final class RefreshTask implements Runnable {
	final Context context;
	
	RefreshTask(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		WeatherNotifier.scheduleAlarm(context);
	}
}
