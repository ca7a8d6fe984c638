/*
 * Runs weather and related network jobs for intents carrying an integer "type" extra; static
 * helpers on this class build those intents and start the service. onStartCommand switches on the
 * type. Types 1 to 3 schedule city updates on the shared WeatherUpdater, 4 and 5 stop it or reset
 * its state, and 6 to 10 start holiday sync, news notification, user info, update checking or a
 * current refresh. The updater is obtained in onCreate and stopped in onDestroy. Several helpers
 * check the network first and send nothing while offline.
 */
package com.nd.yuanweather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.NewsNotifier;
import com.nd.yuanweather.event.UpdateChecker;
import com.nd.yuanweather.event.UserInfoScheduler;
import com.nd.yuanweather.event.WeatherUpdater;
import com.nd.yuanweather.task.TaskExecutor;

import java.util.List;

public class UpdateWeatherService extends Service {
	/**
	 * Shared instance from WeatherUpdater.getInstance, used by types 1 to 5 and 10.
	 */
	private WeatherUpdater weatherUpdater;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		weatherUpdater = WeatherUpdater.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Exceptions during teardown, including those from stop(), are swallowed.
		try
		{
			super.onDestroy();
			weatherUpdater.stop();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
		{
			try
			{
				// A missing type reads as 0 and matches no case; any exception in a handler is
				// caught below, so one bad intent only gets logged.
				int type = intent.getIntExtra("type", 0);
				switch(type) {
				case 1:{
					int id = intent.getIntExtra("id",0);
					String code = intent.getStringExtra("code");
					String lastUpdateTime = intent.getStringExtra("time");
					boolean send = intent.getBooleanExtra("send", false);
					// send is turned back into 1 or 0. startUpdate sets it only when toUpdate is
					// exactly 1, so a toUpdate of 2 arrives here as 0.
					weatherUpdater.scheduleUpdate(id, code, lastUpdateTime, send?1:0);
				}
					break;
				case 2:
				{//所有城市同时更新
					// ids, codes and times are parallel arrays filled by startBatchUpdate with
					// equal lengths and read at the same index; a null ids array throws and is
					// caught below.
					int[] ids = intent.getIntArrayExtra("ids");
					String[] codes = intent.getStringArrayExtra("codes");
					String[] lastTimes = intent.getStringArrayExtra("times");
					boolean force = intent.getBooleanExtra("force", false);
					for(int i=0; i<ids.length; i++) {					
						weatherUpdater.scheduleUpdate(ids[i], codes[i], lastTimes[i], force, 0);
					}
				}
					break;
				case 3:
					int id = intent.getIntExtra("id",0);
					String code = intent.getStringExtra("code");
					weatherUpdater.scheduleUpdate(id, code);
					break;
				case 4:
					weatherUpdater.stop();
					break;
				case 5:
					weatherUpdater.resetUpdateState();
					break;
				case 6:
					updateHolidayInfo();
					break;
				case 7:
					NewsNotifier.loadNewsNotification(UpdateWeatherService.this);
					break;
				case 8:
					// Here "id" is read as a long, matching startCleanup, which stores uid as a
					// long.
					long uid = intent.getLongExtra("id", 0);
					UserInfoScheduler.getInstance(this).requestUserInfo(uid);
					break;
				case 9:
					UpdateChecker.checkAutoUpdate(this);
					break;
				case 10:
					weatherUpdater.refreshCurrent();
					break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void updateHolidayInfo()
	{
		final Context context = getApplicationContext();
		// Offline calls do nothing; the sync runs on TaskExecutor, so its network work stays off
		// the main thread.
		if(HttpUtil.isNetworkAvailable(context))	{
			TaskExecutor.getInstance().execute(new Runnable()
			{
				@Override
				public void run() 
				{
					// The update broadcast is sent only when syncHolidays reports success.
					if(WeatherBackgroundManager.getInstance(context).getHolidayLoader().syncHolidays(context)) {
						//发送节假日信息更新完成广播
						sendBroadcast(new Intent("nd.YuanWeather.action.UPDATE_HOLIDAY_INFO"));
					}
				}
			});
		}
	}
	
	/**
	 * Copies each entry's id, city code and current-weather time into three arrays of the list's
	 * size. An empty list still sends an intent with empty arrays; a null list throws and is only
	 * logged.
	 */
	public static void startBatchUpdate(Context context, List<CityWeatherInfo> cityIds, boolean force) {
		try
		{
			//准备
			int size = cityIds.size();
			int[] idArr = new int[size];
			String[] codeArr = new String[size];
			String[] timeArr = new String[size];			
			for(int i=0; i<size; i++) {
				CityWeatherInfo city = cityIds.get(i);
				idArr[i] = city.getId();
				codeArr[i] = city.getCityCode();
				timeArr[i] = city.getNowWeatherTime();
			}	
			
			//开始更新
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 2);
			intent.putExtra("ids", idArr);
			intent.putExtra("codes", codeArr);
			intent.putExtra("times", timeArr);
			intent.putExtra("force", force);
			context.startService(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void startUpdate(Context context, int id, String code, String lastUpdateTime, int toUpdate)
	{
		try
		{
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", id);
			intent.putExtra("code", code);
			intent.putExtra("time", lastUpdateTime);
			intent.putExtra("send", toUpdate==1?true:false);
			context.startService(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public static void startUpdateNoSend(Context context, int id, String code, String lastTime)
	{
		startUpdate(context, id, code, lastTime, 0);
	}
	
	public static void startRefreshById(Context context, int id, String code) {
		try
		{
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 3);
			intent.putExtra("id", id);
			intent.putExtra("code", code);
			context.startService(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true once an intent is sent with the network available: send true uses the type-3
	 * refresh, and false uses a type-1 update with a null time. When offline, or on an exception,
	 * nothing is sent and it returns false.
	 */
	public static final boolean tryUpdate(Context context, int cityId, String code, boolean send) {
		try {
			if (HttpUtil.isNetworkAvailable(context)) {
				if(send)
					startRefreshById(context, cityId, code);
				else
					startUpdateNoSend(context, cityId, code,null);
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void startAutoUpdate(Context context)
	{
		Intent service = new Intent(context, UpdateWeatherService.class);
		service.putExtra("type", 5);
		context.startService(service);
	}
	
	public static void startHolidayCheck(Context context) {
		// Like the helpers below it, checks the network on the caller's side, so no intent is sent
		// while offline.
		if (HttpUtil.isNetworkAvailable(context))
		{
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 6);
			context.startService(intent);
		}
	}
	
	public static void startCalendarRefresh(Context context) {
		if (HttpUtil.isNetworkAvailable(context))
		{
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 7);
			context.startService(intent);
		}
	}
	
	public static void startCleanup(Context context,long uid)
	{
		if (HttpUtil.isNetworkAvailable(context))
		{
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("id",uid);
			intent.putExtra("type", 8);
			context.startService(intent);
		}
	}
	
	public static void startPeriodicSync(Context context) {
		if(HttpUtil.isNetworkAvailable(context)) {
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 9);
			context.startService(intent);
		}
	}
	
	public static void startSyncLoop(Context context) {
		if(HttpUtil.isNetworkAvailable(context)) {
			Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 10);
			context.startService(intent);
		}
	}

	/** Updates the city when its weather (of lastTime) is out of date. */
	public static void updateIfOutdated(Context context, int id, String code, String lastTime) {
		// Unlike tryUpdate, this makes no network check.
		startUpdateNoSend(context, id, code, lastTime);
	}

	public static void startUpdate(Context context, int id, String code, boolean send) {
		// The result of tryUpdate is discarded, so callers cannot tell whether an update was sent.
		tryUpdate(context, id, code, send);
	}

	public static void startUpdate(Context context, int id, String code) {
		// Sends the type-3 request directly without a network check; requestUpdate below does the
		// same.
		startRefreshById(context, id, code);
	}

	public static void requestUpdate(Context context, int id, String code) {
		startRefreshById(context, id, code);
	}
}
