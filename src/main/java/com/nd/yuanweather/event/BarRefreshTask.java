/*
 * Lets the executor run the bar notifier's synchronized refresh with this context, off the calling
 * thread.
 */
package com.nd.yuanweather.event;

import android.content.Context;

class BarRefreshTask implements Runnable {
	final WeatherBarNotifier owner;
	final Context context;
	
	BarRefreshTask(WeatherBarNotifier barNotifier, Context context){
		owner = barNotifier;
		this.context = context;
	}

	@Override
	public void run() {
		owner.refresh(context);
	}
}
