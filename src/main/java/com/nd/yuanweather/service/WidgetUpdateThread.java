/*
 * Runs widget refreshes on one background thread that is fed by a queue of integer commands.
 * postCommand adds a command under the thread's monitor, merging it with a matching command at the
 * tail of the queue. It then starts the thread on first use, or wakes it if it is waiting. run
 * creates a WidgetUpdater once, then takes the oldest command in a loop, waiting while the queue
 * is empty, and passes it to processCommand outside the lock. processCommand refreshes city
 * weather for command 2, then redraws each widget size whose setting is enabled.
 */
package com.nd.yuanweather.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetBaseProvider;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x1;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x2;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_5x1;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_5x2;
import com.nd.yuanweather.appwidget.weather.WidgetUpdater;

import java.util.LinkedList;

class WidgetUpdateThread extends Thread {
	
	final WidgetService service;
	/**
	 * Only run sets this, just before it waits; postCommand clears it and notifies, so a notify is
	 * sent only when the worker is parked.
	 */
	private boolean idle = false;
	/**
	 * Commands in arrival order; they are read and written only inside synchronized(this).
	 */
	private LinkedList<Integer> pendingCommands = new LinkedList<Integer>();
	/**
	 * Created lazily on the worker thread in run, so command 7 in postCommand can find it null if
	 * the thread has not started yet.
	 */
	private WidgetUpdater widgetTask = null;
	private Context appContext;
	/**
	 * Indexed the same way as the widget codes in processCommand: 0 is 4x1, 1 is 4x2, 2 is 5x1, 3
	 * is 5x2.
	 */
	private ComponentName[] providerComponents;
	
    public WidgetUpdateThread(WidgetService service) {
    	super();
    	this.service = service;
		this.appContext = service.getApplicationContext();
        providerComponents = new ComponentName[] {
    	        new ComponentName(appContext, WidgetProvider_4x1.class),
    	        new ComponentName(appContext, WidgetProvider_4x2.class),
    	        new ComponentName(appContext, WidgetProvider_5x1.class),
    	        new ComponentName(appContext, WidgetProvider_5x2.class),
        };
    }
    
    @Override
    public void run() {
    	
        if (widgetTask == null) {
            Log.d("WidgetService", "new WidgetTask");
        	widgetTask = new WidgetUpdater();
            widgetTask.init(appContext, service.handler);
        }
        
		while (!isInterrupted()) { 
        	
        	Integer param;
        	// The queue check and the idle flag share a monitor with postCommand's notify, so a
        	// command posted between poll and wait can't be missed.
        	synchronized(this) {
            	param = pendingCommands.poll();
            	if (param == null) {
            		idle = true;
        			try {
						wait();
					} catch (Exception e) {
						e.printStackTrace();
						// An InterruptedException clears the interrupt flag, so the flag is set
						// again here to end the loop.
						this.interrupt();
					}
            	}
        	}

        	// The command runs outside the lock, so callers of postCommand don't block while a
        	// widget update is in progress.
        	if (param != null) {
        		Log.d("WidgetService", "process: " + param);
        		processCommand(param);
        	}
        }
    }
    
    private void processCommand(int command) {
    	
    	if (command == 2) {
            WidgetActions.refreshWeatherCities(appContext, false);
    	}
    	
    	AppWidgetManager wgtMgr = AppWidgetManager.getInstance(appContext);
    	SharedPreferences pref = WidgetActions.getWidgetPrefs(appContext, "widgetSetting");
    	
    	// only update enabled widgets
    	for (int i : WidgetService.widgetCodes) {
    		int mode = WidgetBaseProvider.getWidgetSetting(appContext, i);

    		// A widget with mode 0 and no stored state key, but with instances on the home screen,
    		// is switched to enabled and updated in the same pass.
    		if (mode == 0 && !pref.contains(WidgetHelper.widgetStateKeys[i])) {
				int[] ids = wgtMgr.getAppWidgetIds(providerComponents[i]);
				if (ids != null && ids.length > 0) {
					Log.d("WidgetProvider[" + WidgetHelper.widgetSizes[i] + "]", "has widget");
					WidgetBaseProvider.setWidgetEnabled(appContext, i, true);
					mode = 1;
				}
			}
    		if (mode == 1) {
    			// mode == 1: has widgets, enabled
    			widgetTask.updateWidget(i, providerComponents[i]);
				WidgetActions.recordDailyStatistics(appContext, WidgetService.widgetLayouts[i]);
    		}
    	}
    }
    
	/**
	 * Example of merging: with queue [0, 3], posting 5 turns it into 3, drops the trailing 3 and
	 * leaves [0, 3]. With queue [2], posting 0 drops the 2, so the queue becomes [0] and no city
	 * refresh runs for it. Command 7 empties the queue before it is added itself.
	 */
	public void postCommand(int command) {
		
		synchronized (this) {
            int replace = -1;
            switch (command) {
                case 2:
                    replace = 2;
                    break;
                case 5:
                    command = 3;
                    /*FALLTHROUGH*/
                case 3:
                    replace = 3;
                    break;
                case 7:
                    pendingCommands.clear();
                    if (widgetTask != null) {
                        widgetTask.invalidateSkins();
                    }
                    break;
                case 0:
                    if (pendingCommands.isEmpty()) {
                        break;
                    }
                    {
                        Integer last = pendingCommands.getLast();
                        if (last != null &&
                                (last==0 || last==2 || last==3)) {
                            pendingCommands.removeLast();
                        }
                    }
                    break;
            }
            // Only the last entry is compared, so an equal command deeper in the queue stays.
            if (replace>=0 && !pendingCommands.isEmpty()) {  // replace?
                Integer last = pendingCommands.getLast();
                if (last != null && last.intValue() == replace) {
                    pendingCommands.removeLast();
                }
            }
			pendingCommands.offer(command);
		}
        
        if (!isAlive()) {
            start();
        } else {
        	synchronized (this) {
        		if (idle) {
        			idle = false;
        			this.notify();
        		}
        	}
        }
    }

}
