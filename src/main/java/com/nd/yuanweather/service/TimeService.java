/*
 * Runs as a sticky background service that turns incoming intents into weather, widget,
 * notification, voice and reminder work. Static helpers each start the service with an
 * "action_type" code, sometimes with a city id or setting, and onStartCommand hands every intent
 * to dispatchAction, which switches on that code. Intents with no code, such as those from
 * launch() or the restart alarm, only keep the service running. onCreate registers the time,
 * screen, connectivity and storage receivers. onDestroy unregisters them, schedules a restart 30
 * seconds later and, if a widget was active, restarts the service at once.
 */
package com.nd.yuanweather.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.AlarmHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.appwidget.PandaHome.WidgetSettingHelper;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.almanac.LocationCityResolver;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.event.NotifyHelper;
import com.nd.yuanweather.event.TodoAlarmController;
import com.nd.yuanweather.event.VoiceAlarmHelper;
import com.nd.yuanweather.event.VoicePlayer;
import com.nd.yuanweather.event.WeatherBarNotifier;
import com.nd.yuanweather.event.WeatherNotifier;
import com.nd.yuanweather.receiver.SDIntentReceiver;
import com.nd.yuanweather.receiver.StartupReceiver;

/**
 * @ClassName: TimeService
 * @Description: 天气后台智能服务
 */
public class TimeService extends WidgetBaseService {
	private static final String TAG = "TimeService";
	/**
	 * Registered in onCreate and unregistered in onDestroy only when non-null.
	 */
	protected StartupReceiver startupReceiver = null;
	
	/* 挂载数据卡的广播 */
	protected SDIntentReceiver sdReceiver = null;
	
	/**
	 * Read once in onCreate; onDestroy uses it to decide whether to refresh widgets and restart
	 * the service straight away.
	 */
	private boolean hasWidget = false;
	
	/**
	 * Created lazily by locateByGps on first use and reused afterwards.
	 */
	private CityFinder locator = null;
	
	/**
	 * Created lazily by loadWeather; while it is null, case 160 always plays voice alarms and case
	 * 220 does nothing.
	 */
	private VoicePlayer weatherHelper = null;
	
	/**
	 * Keeps locateByGps from starting a second lookup. It is set before the GPS check and reset
	 * once the lookup ends or when GPS is off.
	 */
	private boolean locating = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	public static final void launch(Context context)
	{
		Intent intent = new Intent(context, TimeService.class);
		// No action_type extra is set, so dispatchAction skips this intent; its only effect is
		// starting the service or keeping it running.
		context.startService(intent);
	}
	
	public static final void startDefault(Context context)
	{
		launch(context);
	}
	
	public static final void requestRefresh(Context context) {
		/* 刷新当前城市的天气 */
		Intent intent = new Intent(context, TimeService.class);
		// Code 30 routes to locateByGps, which resolves the current city and refreshes its
		// weather.
		intent.putExtra("action_type", 30);
		context.startService(intent);
	}
	
	public static final synchronized void requestCalendarSync(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		// dispatchAction handles code 40 by asking WeatherBarNotifier for an asynchronous
		// status-bar update.
		intent.putExtra("action_type", 40);
		context.startService(intent);
	}
	
	public static final void switchCity(Context context, int cityId) {
		// Ids of 0 or less are dropped here, and switchCityFromIntent checks again.
		if(cityId > 0) {
			Intent intent = new Intent(context, TimeService.class);
			intent.putExtra("action_type", 50);
			intent.putExtra("city_id", cityId);
			context.startService(intent);
		}
	}
	
	/**
	 * 
	 * @Function: requestNotify 
	 * @Description: 刷新顶部通知
	 *
	 * @param context
	 */
	public static final void requestNotify(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		// Code 70 makes NotifyHelper schedule its next notification.
		intent.putExtra("action_type", 70);
		context.startService(intent);
	}

	/**
	 * 
	 * @Function: requestWeatherSync 
	 * @Description: 刷新天气状态栏通知
	 *
	 * @param context
	 */
	public static final void requestWeatherSync(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 90);
		context.startService(intent);
	}
	
	/**
	 * 
	 * @Function: requestAlarmRefresh 
	 * @Description: 刷新语音报时
	 *
	 * @param context
	 */
	public static final void requestAlarmRefresh(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		// Code 170 refreshes the voice time-announcement alarm through VoiceAlarmHelper.
		intent.putExtra("action_type", 170);
		context.startService(intent);
	}
	
	public static final void requestWidgetDraw(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 180);
		context.startService(intent);
	}
	
	/**
	 * 
	 * @Function: requestWidgetUpdate 
	 * @Description: 天气组件界面
	 *
	 * @param context
	 */
	public static final void requestWidgetUpdate(Context context, int updateAction) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 100);
		// Passed through unchanged to WidgetActions.refreshWidgetState; a missing extra reads as
		// 0.
		intent.putExtra("update_action", updateAction);
		context.startService(intent);
	}
	
	/**
	 * 
	 * @Function: setWidgetSkin 
	 * @Description: 设置组件皮肤
	 *
	 * @param context
	 * @param skinDir 皮肤目录,""表示默认
	 */
	public static final void setWidgetSkin(Context context, String skinDir) {		
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 110);
		intent.putExtra("widget_skin", skinDir);
		context.startService(intent);
	}	
	
	/**
	 * 
	 * @Function: setFollowPanda 
	 * @Description: 设置组件皮肤
	 *
	 * @param context
	 * @param isPanda 是否为panda设置界面中选择
	 */
	public static final void setFollowPanda(Context context, boolean isPanda) {		
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 120);
		intent.putExtra("follow_panda", isPanda);
		context.startService(intent);
	}
	
	public static void requestCityWeather(Context context, int cityId) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 200);
		intent.putExtra("city_id", cityId);
		context.startService(intent);		
	}
	
	public static void requestCityWeatherNow(Context context, int cityId) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 210);
		intent.putExtra("city_id", cityId);
		context.startService(intent);		
	}
	
	public static void requestCacheClear(Context context) {
		Intent intent = new Intent(context, TimeService.class);
		// Code 220 only stops any voice playback in progress.
		intent.putExtra("action_type", 220);
		context.startService(intent);		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try
		{
			Log.d(TAG, "onCreate");
			startupReceiver = new StartupReceiver();
			IntentFilter bootFilter = new IntentFilter();
			bootFilter.addAction(Intent.ACTION_TIME_TICK);
			bootFilter.addAction(Intent.ACTION_SCREEN_ON);
			bootFilter.addAction(Intent.ACTION_SCREEN_OFF);
			bootFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			bootFilter.addAction("com.nd.yuanweather.ACTION_HOST_CHANGED");
			bootFilter.setPriority(20);
			registerReceiver(startupReceiver, bootFilter);
			
			sdReceiver = new SDIntentReceiver();
			IntentFilter sdFilter = new IntentFilter();
			sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			sdFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media mount broadcasts carry a file: data URI, and a filter without a matching data
			// scheme would not receive them.
			sdFilter.addDataScheme("file");
			registerReceiver(sdReceiver, sdFilter);
			
			// Runs on every service creation but moves data at most once, because it does nothing
			// when the new preferences already hold the key.
			migrateWidgetCityPref();
			
			// Read only here, so widgets added later are not seen until the service is created
			// again.
			hasWidget = WidgetActions.isWidgetActive(this);
			
			initSdkCompat();
		}
		catch (Exception e)
		{
			// A failure skips every later step; hasWidget then stays false and onDestroy does not
			// restart the service.
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// super returns START_STICKY, so the system recreates the service after it is killed,
		// passing a null intent that dispatchAction ignores.
		dispatchAction(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 迁移组件城市 SharePrefence
	 */
	void migrateWidgetCityPref() {
		// Copies Widget_CityID from "calendarSet" to "widgetSetting" only when the new file lacks
		// it and the old value is positive. For example, an old value of 101 is written to the new
		// file and removed from the old one; a missing old value reads as -1 and nothing changes.
		try {
			Context context = getApplicationContext();			
			SharedPreferences newSp = WidgetActions.getWidgetPrefs(context, "widgetSetting");
			if(!newSp.contains("Widget_CityID")) {
				SharedPreferences oldSp = WidgetActions.getWidgetPrefs(context, "calendarSet");
				int cityId = oldSp.getInt("Widget_CityID", -1);
				if(cityId > 0) {
					// The new value is committed before the old one is removed, so an interruption
					// between the two still leaves the id in the new file, and the next run skips
					// the migration.
					newSp.edit().putInt("Widget_CityID", cityId).commit();
					oldSp.edit().remove("Widget_CityID").commit();
				}
			}
		}catch (Exception e) {
		}
	}
	
	void dispatchAction(Intent intent) {
		if(intent != null) {
			// -1 marks intents without an action code, such as those from launch or the restart
			// alarm.
			int type = intent.getIntExtra("action_type", -1);
			if(type != -1) {
				switch (type) {
				case 30:
					locateByGps();
					break;
				case 50:
					switchCityFromIntent(intent);					
					break;
				case 40:
					WeatherBarNotifier wbn = WeatherBarNotifier.getInstance();
					wbn.updateAsync(getApplicationContext());
					break;
				case 60:
					NotifyHelper.handleAlarmIntent(this, intent);
					 break;
				case 70:
					NotifyHelper.scheduleNext(this);
					 break;
				case 80:
					WeatherNotifier.handleAlarm(this, intent);
					break;
				case 90:
					WeatherNotifier.refreshAsync(this);
					break;
				case 100:
					int updateAction = intent.getIntExtra("update_action", 0);
					WidgetActions.refreshWidgetState(getApplicationContext(), updateAction);
					break;
				case 110:
				{
					String skinDir = intent.getStringExtra("widget_skin");
					// A null or empty value resets the default skin; a leading "/" sets the path
					// flag passed to setSkin.
					if(!TextUtils.isEmpty(skinDir)) {
						WidgetHelper.setSkin(this, skinDir, skinDir.startsWith("/"));
					} else {
						//skinDir为空，表示要重设为默认
						WidgetHelper.resetSkin(this);
					}
				}	
					break;
				case 120:
					WidgetHelper.setPandaSkinWithTheme(this, intent.getBooleanExtra("follow_panda", false));
					break;
				case 130:
					boolean forceUpdate = intent.getBooleanExtra("force_update", false);
					WidgetActions.refreshWeatherCities(getApplicationContext(), forceUpdate);
					break;
				case 140:
					int dataType = intent.getIntExtra("type", -1);
					// Only types 0 and 1 are applied; any other value, including the missing-extra
					// default of -1, is ignored.
					if(dataType >= 0 && dataType <= 1) {
						WidgetSettingHelper.updateWidgetSetting(getApplicationContext(), dataType, 
								intent.getIntExtra("id", -1), intent.getBooleanExtra("state", false));
					}
					break;
				case 160:
					if(weatherHelper == null || !weatherHelper.isBusy()) { //如果正在播放天气就不响应语音报时了
						VoiceAlarmHelper.handleAlarm(this, intent);
					}
					break;
				case 170:
					VoiceAlarmHelper.refreshAlarm(this);
					break;
				case 180:
					TodoAlarmController.startLoadReminders(this);
					break;
				case 190:
					TodoAlarmController.handleTodoAlarm(this, intent);
					break;
				case 200:
				case 210:
					int cityId = intent.getIntExtra("city_id", -1);
					if(cityId > 0) {
						// type 210 selects cached playback, and type 200 uses playWeather; ids of
						// 0 or less are ignored.
						loadWeather(cityId, type == 210);
					}
					break;
				case 220:
					if(weatherHelper != null) {
						weatherHelper.stopAll();
					}
					break;
				}
			}
		}
	}
	
	private void switchCityFromIntent(Intent intent) {
		// Only positive ids act. The weather request goes through tryUpdate with send false, so it
		// becomes a type-1 UpdateWeatherService request with a null last-update time and is
		// skipped when the network is down.
		int cityId = intent.getIntExtra("city_id", -1);
		if(cityId > 0) {
			Context context = getApplicationContext();
			
			//切换城市
			WidgetHelper.setWidgetCityId(context, cityId);
			Log.d(TAG, "switch");
			
			//刷新天气
			UpdateWeatherService.tryUpdate(context, cityId, "", false);
			
			//设置状态
			WidgetService.startWithCode(context, 5);
			
			//通知桌面刷新
			WidgetActions.sendRefreshBroadcast(context, 5);
			
			//通知状态栏刷新
			WeatherBarNotifier.getInstance().updateAsync(context);
		}
		
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (startupReceiver!=null)
		{
			// The null checks cover an onCreate that failed before creating a receiver;
			// unregistering a receiver that was never registered throws.
			unregisterReceiver(startupReceiver);
		}
		if (sdReceiver!=null)
		{
			unregisterReceiver(sdReceiver);
		}
		removeForeground(1);
		// Arms a wake-up 30 seconds out, so the service starts again even when the widget branch
		// below is not taken.
		scheduleAlarm(this);
		
		if(hasWidget) {
			// With a widget active, widgets are told to refresh and the service is started at once
			// instead of waiting for the alarm.
			broadcastWidgetRefresh();
			
			//启动服务
			TimeService.startDefault(this);	
		}
	}	
	
	/**
	 * 定位当前城市
	 */
	private synchronized void locateByGps() {
		// Requires the network and no lookup already in progress; synchronized stops two callers
		// from passing this check together.
		if(!locating && HttpUtil.isNetworkAvailable(getApplicationContext())) {
			if(locator == null) {
				locator = new LocationCityResolver(getApplicationContext());
			}
			
			locating = true;
			// With GPS off the attempt ends and nothing is updated.
			boolean gpsOpened = locator.isGpsEnabled();
			if(gpsOpened) {
				// Builds a city entry flagged as GPS-sourced. Only if the calendar source accepts
				// it is a refresh requested with send true, which becomes a type-3
				// UpdateWeatherService request.
				CityInfo cell = new CityInfo();
				cell.setCode("000000000");
				cell.setName("自动定位");
				cell.setFromGps(2);
				if(WeatherBackgroundManager.getInstance(getApplicationContext()).getCalendarSource().updateCity(this, cell)) {
					UpdateWeatherService.tryUpdate(getApplicationContext(), cell.getId(), cell.getCode(), true);
				}
				locating = false;
			} else {				
				locating = false;
			}
		}
	}

	private void scheduleAlarm(Context context){
		PendingIntent pi = createAlarmIntent(context);
		// 30 * 1000 = 30000 ms, so the alarm fires about 30 seconds from now.
		long interval = 30 * 1000;
		long triggerAtTime = System.currentTimeMillis() + interval; 
		AlarmHelper.setAlarm(context, triggerAtTime, pi);
	}

	private PendingIntent createAlarmIntent(Context context){
		Intent intent = new Intent(context, TimeService.class);
		// 8005 is the PendingIntent request code; the intent has no action_type, so its only
		// effect is starting the service.
		return AlarmHelper.createServiceIntent(context, intent, 8005);
	}
	

	/**
	 * @Function: loadWeather 
	 * @Description: 读取指定城市的天气并播报
	 *
	 * @param cityId
	 */
	private void loadWeather(int cityId, boolean now) {
		Context context = getApplicationContext();
		if(weatherHelper == null)
			weatherHelper = new VoicePlayer(context);
		// A call made while audio is playing only stops it, so a second request acts as a stop
		// instead of starting a new announcement.
		if(weatherHelper.isBusy())	{//如果正在播放，就停止
			weatherHelper.stopAll();
		} else {
			WeatherIcons weather = WeatherBackgroundManager.getInstance(context).getCityWeatherSource(); 
			CityWeatherInfo info = new CityWeatherInfo(5);
			// If the city's weather cannot be read, nothing is played and no error is reported.
			if(weather.fillCityWeather(context, cityId, info)) {//读取当前城市天气成功以后，开始播报
				if(now) {
					weatherHelper.playWeatherCached(info);
				} else {
					weatherHelper.playWeather(info);
				}
			}
		}
	}
}
