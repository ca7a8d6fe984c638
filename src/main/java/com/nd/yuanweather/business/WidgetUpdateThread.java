/*
 * Debounces widget refreshes. Each schedule call moves the target time to 800 ms ahead and starts
 * the thread if it is not alive. run keeps sleeping while newer targets arrive, then refreshes
 * once and exits.
 */
package com.nd.yuanweather.business;

import android.content.Context;

import com.nd.yuanweather.appwidget.helper.WidgetHelper;

class WidgetUpdateThread extends Thread{

	public WidgetUpdateThread(final ScheduleManager sync, Context c){
		this.owner=sync;
		this.context=c;
	}
	
	final ScheduleManager owner;
	
	public void schedule(){
		synchronized(this){
		this.scheduledTime=System.currentTimeMillis()+800;
		}
		if(!this.isAlive()) this.start();
	}
	
	@Override
	public void run() {
		while(!this.isInterrupted()){
			long delay=0l;
			
			synchronized(this){
				delay=this.scheduledTime-System.currentTimeMillis();
			    scheduledTime=0l;
			}
			
			// sleep until the latest scheduled time, then refresh once
			if(delay>0l) {
				try {
					WidgetUpdateThread.sleep(delay);
				} catch (InterruptedException e) {
					continue;
				}
			} else {
				//refresh widget
				WidgetHelper.refreshWeatherWidgets(context, 100);
				break;
			}
		}

		// Clears the owner's reference on exit, because a finished Thread cannot be started again.
		owner.syncThread=null;
	}
	
	Context context;
	Long scheduledTime=0l;
}
