/*
 * Takes "widget_code" intents and routes them by code. Code 6 with a valid "hot_area" becomes
 * message 2 to a Handler, which reports the tapped area to WidgetActions. Any other non-negative
 * code is queued on the WidgetUpdateThread created in onCreate. onStartCommand funnels into
 * onStart and returns START_NOT_STICKY, overriding the sticky base so the service is not restarted
 * after being killed. onDestroy interrupts the update thread if it is still alive.
 */
package com.nd.yuanweather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.nd.yuanweather.appwidget.helper.WidgetActions;

public class WidgetService extends WidgetBaseService {
	
	private static final String TAG = "WidgetService";
	
	private volatile WidgetUpdateThread updateThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	final static String[] widgetLayouts = {"wea_4x1","wea_4x2","wea_5x1","wea_5x2"};
	final static int[] widgetCodes = {0, 1, 2, 3};

	public static void startWithCode(Context context, int code) {
		Intent widgetIntent = new Intent(context, WidgetService.class);
		widgetIntent.putExtra("widget_code", code);
		context.startService(widgetIntent);
	}
	
	public static Intent buildHotAreaIntent(int area) {
		Intent i= new Intent();
		// Targets the service by explicit package and class name; the intent is only returned, not
		// started.
		i.setClassName("com.nd.yuanweather",WidgetService.class.getName());
		i.putExtra("widget_code", 6);
		i.putExtra("hot_area", area);
		return i;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initSdkCompat();
		updateThread = new WidgetUpdateThread(this);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null)
		{
			try{
				int widgetCode = intent.getIntExtra("widget_code", -1);
				if(widgetCode == 6) {
					int hotArea = intent.getIntExtra("hot_area", -1);
					// A missing "hot_area" reads as -1 and the intent is ignored.
					if(hotArea != -1) {
						Log.d(TAG, "hotarea: "+hotArea);
						handler.sendMessage(handler.obtainMessage(2, hotArea, 0));
					}
				} else {
					if(widgetCode >=0) {		
						Log.d(TAG, "code: "+widgetCode);
						updateThread.postCommand(widgetCode);
					}
				}
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if(updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
		}
		removeForeground(1);
	}
	
	/**
	 * Built with no Looper argument, so messages run on the thread that constructed the service.
	 * Message 5 shows a sync toast, with arg1 as the code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 2:
				int hotArea = msg.arg1;
				Context appContext = getApplicationContext();				
				WidgetActions.onHotAreaClicked(appContext, hotArea);
				break;
			case 5:
				int code = msg.arg1;
				WidgetActions.showSyncToast(getApplicationContext(), code);
				break;
			default:
				break;
			}
		}
		
	};
}
