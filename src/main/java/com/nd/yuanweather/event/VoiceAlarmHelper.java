/*
 * Schedules and handles the weather voice alarm, and downloads voice files per city. refreshAlarm
 * runs syncAlarm on the task executor; syncAlarm cancels the pending alarm and sets the next one
 * from AlarmQuery as an intent for TimeService with action type 160. handleAlarm processes such an
 * intent, shows the alarm dialog when it is not stale, and always reschedules afterwards.
 * downloadVoice and downloadVoices find the files missing for the current voice pack and start
 * downloads for the entries the store returns.
 */
package com.nd.yuanweather.event;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.AlarmHelper;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.appwidget.PandaHome.WidgetSettingHelper;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetBaseProvider;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.model.CityVoiceList.CityVoiceInfo;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.view.AlarmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气语音的工具类
 */
public final class VoiceAlarmHelper {
	/**
	 * Takes the application context so the queued task does not keep a passed-in Activity alive.
	 */
	public static void refreshAlarm(Context context) {
		final Context applicationContext = context.getApplicationContext();
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				syncAlarm(applicationContext);
			}
		});
	}

	static void syncAlarm(Context context) {
		if (context != null) {
			// The cancel intent carries no alarm info or time; it depends on buildAlarmIntent
			// giving the same target, action type and request code as the scheduled one.
			AlarmHelper.cancelAlarm(context, buildAlarmIntent(context, null, 0L));

			AlarmQuery query = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
			AlarmInfo next = query.getAlarm();
			if (next != null) {
				long alarmTime = next.getNextAlarmTime();
				// A next time that is already past is not scheduled, so no alarm stays pending
				// until the next sync.
				if (alarmTime > System.currentTimeMillis()) {
					AlarmHelper.setAlarm(context, alarmTime, buildAlarmIntent(context, next, alarmTime));
					logTime(alarmTime, "set voice");
				}
			}
		}
	}

	public static void logTime(long time, String prefix) {
		Log.d("voice", prefix + ": " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)));
	}

	/**
	 * The alarm info and time extras are added only when given, which is why syncAlarm can pass
	 * null and 0 to build a cancel intent.
	 */
	private static PendingIntent buildAlarmIntent(Context context, AlarmInfo alarmInfo, long time) {
		Intent realIntent = new Intent(context, TimeService.class);
		realIntent.putExtra("action_type", 160);
		if (alarmInfo != null) {
			realIntent.putExtra("alarm_info", alarmInfo);
		}
		if (time > 0) {
			realIntent.putExtra("alarm_time", time);
		}
		return AlarmHelper.createServiceIntent(context, realIntent, 8006);
	}

	/**
	 * Does nothing when no voice pack is current or the file already exists; every entry the store
	 * returns for the name is downloaded to that same file.
	 */
	public static void downloadVoice(final Context context, String name) {
		AlarmQuery query = WeatherBackgroundManager.getInstance(context).getAlarmQuery();

		VoiceInfo voice = query.getCurrentVoice();
		if (voice != null) {
			final File file = query.getVoiceFile(voice.voiceid, name, voice.voiceExt);
			if (!file.exists()) {
				ArrayList<CityVoiceInfo> list = new ArrayList<CityVoiceInfo>();
				try {
					if (query.loadCityVoices(voice.voiceid, new String[] { name }, list)) {
						for (CityVoiceInfo info : list) {
							startDownload(context, info.cityname, info.downurl, file);
						}
					}
				} catch (ConfigException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void startDownload(Context context, String name, String url, final File file) {
		DownloadStarter.startDownload(context, name, url, file, false, false, false);
	}

	/**
	 * Batch form: it collects the names whose files are missing, asks the store once for all of
	 * them, then maps each returned city name back to its target file.
	 */
	static void downloadVoices(Context context, String[] names) {
		AlarmQuery query = WeatherBackgroundManager.getInstance(context).getAlarmQuery();

		VoiceInfo voice = query.getCurrentVoice();
		if (voice != null) {
			Map<String, File> files = new HashMap<String, File>();
			for (String name : names) {
				File file = query.getVoiceFile(voice.voiceid, name, voice.voiceExt);
				if (!file.exists()) {
					files.put(name, file);
				}
			}
			if (files.size() > 0) {
				ArrayList<CityVoiceInfo> realDownload = new ArrayList<CityVoiceInfo>();
				try {
					if (query.loadCityVoices(voice.voiceid, files.keySet().toArray(new String[0]), realDownload)) {
						for (CityVoiceInfo info : realDownload) {
							File file = files.get(info.cityname);
							startDownload(context, info.cityname, info.downurl, file);
						}
					}
				} catch (ConfigException e) {
					e.printStackTrace();
				}
				files.clear();
			}

		}
	}

	/**
	 * Reloads the city weather list on the executor, then queues voice downloads for every city
	 * name in it; a null or empty list does nothing.
	 */
	public static void refreshCityVoices(final Context context) {
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				List<CityWeatherInfo> list = WeatherBackgroundManager.getInstance(context).refreshCityWeather(context,
						false);

				if (list != null) {
					int cityCount = list.size();
					if (cityCount > 0) {
						String[] names = new String[cityCount];
						for (int i = 0; i < cityCount; i++) {
							names[i] = list.get(i).getCityName();
						}
						downloadVoices(context, names);
					}
				}
			}
		});

	}

	/**
	 * A null intent only reschedules. Otherwise the dialog is shown only when the alarm is handled
	 * less than one hour after its scheduled time, and the finally block reschedules either way,
	 * even if loading or showing throws.
	 */
	public static void handleAlarm(Context context, Intent alarmIntent) {
		if (context != null) {
			if (alarmIntent == null) {
				refreshAlarm(context);
			} else {
				try {

					long alarmTime = alarmIntent.getLongExtra("alarm_time", 0);
					logTime(System.currentTimeMillis(), "voice now");
					logTime(alarmTime, "voice End");
					// Example: an alarm set for 07:00 and handled at 07:59 gives a gap under
					// 3,600,000 ms and plays, while one handled at 08:01 is skipped. A missing
					// time reads as 0, which makes the gap huge, so nothing is shown.
					if (System.currentTimeMillis() - alarmTime < 60 * 60 * 1000) {

						AlarmInfo alarmInfo = alarmIntent.getParcelableExtra("alarm_info");

						if (alarmInfo != null) {
							// With no weekday bits set, the alarm is stored with state 0 after it
							// fires, so it does not fire again.
							if (alarmInfo.getWeekBinary() == 0) {
								WeatherBackgroundManager.getInstance(context).getAlarmQuery()
										.updateAlarmState(alarmInfo.alarmId, 0);
							}
						}

						// The widget city is kept only if a widget of either kind exists;
						// otherwise -1 is passed to loadCityWeather.
						int firstCityId = WidgetHelper.getWidgetCityId(context);
						if (firstCityId > 0) {
							boolean hasPanda = WidgetBaseProvider.hasAnyWidget(context);
							boolean hasDu = WidgetSettingHelper.hasAnyWidgetSetting(context);
							if (!hasPanda && !hasDu) {
								firstCityId = -1;
							}
						}
						WeatherIcons source = WeatherBackgroundManager.getInstance(context).getCityWeatherSource();
						CityWeatherInfo weather = new CityWeatherInfo(5);
						if (source.loadCityWeather(context, firstCityId, weather)) {
							AlarmDialog.createAndShow(context, weather, alarmInfo.vibrate);
						}
					}
				} finally {
					refreshAlarm(context);
				}
			}
		}
	}
}
