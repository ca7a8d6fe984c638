package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.nd.download.DownloadService;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x2;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.view.AlarmDialog;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.DownloadModule;
import server.ReplacementServer;
import server.WeatherModule;

/**
 * The voice weather alarm: with the voice pack downloaded from the download host and an alarm set, the alarm
 * (160) shows the alarm dialog with the widget city's weather, and the dialog's request (210) plays the pack's
 * clips for that weather. The dialog's snooze (220) stops that playback, and the home screen's play button (200)
 * then plays them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmFiresTest {
	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
	}

	@Test
	public void alarmShowsTheDialogAndPlaysTheCitysWeather() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		// made on the player's thread, read here
		final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(app); // singletons outlive a test
		CityInfo city = ServerRun.savedCity("厦门", "101230201");
		AlarmQuery voices = WeatherBackgroundManager.getInstance(app).getAlarmQuery();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			DownloadModule.install(server);
			new WeatherIcons(app).fetchWeather(app, "101230201", city.getId(), true, new CityWeatherInfo());
			// the voice pack chosen on the voice screen, downloaded and unpacked as the screen does it
			VoiceInfo pack = new VoiceInfo();
			pack.voiceid = 3;
			pack.voicename = "Xiaomei";
			pack.downUrl = "http://cdn.example/voice/xiaomei.zip";
			voices.saveVoice(pack);
			pack = voices.getCurrentVoice();
			shadowOf(app).clearStartedServices();
			DownloadStarter.startDownload(app, pack.voicename, pack.downUrl, new File(pack.file.getParentFile(), pack.voiceid + ".zip"), true, false, true);
			Robolectric.buildService(DownloadService.class, ServerRun.nextStarted(DownloadService.class)).create().startCommand(0, 1);
			File end = new File(pack.file, "end.wav");
			ServerRun.until(end::exists);
		} finally {
			server.stop();
		}
		WidgetHelper.setWidgetCityId(app, city.getId());
		new WidgetProvider_4x2().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { 1 });

		AlarmInfo wake = new AlarmInfo();
		wake.hour = 6;
		wake.minute = 45;
		wake.week = new boolean[] { true, true, true, true, true, true, true };
		wake.use = true;
		voices.saveAlarm(wake);
		shadowOf(app).clearStartedServices();
		TimeService.requestAlarmRefresh(app);
		Robolectric.buildService(TimeService.class, ServerRun.nextStarted(TimeService.class)).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ServerRun.until(() -> voiceAlarm(alarms) != null);
		Intent fires = voiceAlarm(alarms);

		// the alarm goes off
		Robolectric.buildService(TimeService.class, fires).create().startCommand(0, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlarmDialog);
		assertTrue(dialog.isShowing());
		String high = ((TextView) dialog.findViewById(R.id.alarm_dialog_high_temp_id)).getText().toString();
		assertTrue(high, high.endsWith("℃") && high.length() > 1);
		// today's date heads it
		String date = ((TextView) dialog.findViewById(R.id.alarm_dialog_date_text_id)).getText().toString();
		assertTrue(date, date.endsWith(", " + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "/" + java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));

		// the dialog asks the timer service to play the city's weather
		Intent play = ServerRun.nextStarted(TimeService.class);
		while (play != null && play.getIntExtra("action_type", 0) == 100) { // a time tick's refresh may come between
			play = ServerRun.nextStarted(TimeService.class);
		}
		assertEquals(210, play.getIntExtra("action_type", 0));
		assertEquals(city.getId(), play.getIntExtra("city_id", 0));
		ServiceController<TimeService> timer = Robolectric.buildService(TimeService.class, play).create().startCommand(0, 3);
		// the intro, the looping middle, then the forecast clip, one after the other: all three play before the snooze
		ServerRun.until(() -> playing(players, 3));
		assertEquals(6, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		boolean announced = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			announced |= "com.nd.yuanweather.voice.PLAY".equals(i.getAction());
		}
		assertTrue(announced);

		// snooze on the alarm dialog stops the playback (the one timer service of the app)
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearBroadcastIntents();
		dialog.findViewById(R.id.alarm_dialog_snooze_btn_id).performClick();
		Intent stop = ServerRun.nextStarted(TimeService.class);
		assertEquals(220, stop.getIntExtra("action_type", 0));
		timer.withIntent(stop).startCommand(0, 4);
		for (MediaPlayer p : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		}
		boolean stopped = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			stopped |= "com.nd.yuanweather.voice.STOP".equals(i.getAction());
		}
		assertTrue(stopped);

		// the home screen's play button then plays the city's weather afresh
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).clearStartedServices();
		int before = players.size();
		main.findViewById(R.id.toggle_btn).performClick();
		Intent fresh = ServerRun.nextStarted(TimeService.class);
		assertEquals(200, fresh.getIntExtra("action_type", 0));
		assertEquals(city.getId(), fresh.getIntExtra("city_id", 0));
		timer.withIntent(fresh).startCommand(0, 5);
		ServerRun.until(() -> playing(players, before + 3));
		// stopped, so that no clip's thread outlives the test
		shadowOf(app).clearStartedServices();
		TimeService.requestCacheClear(app);
		timer.withIntent(ServerRun.nextStarted(TimeService.class)).startCommand(0, 6);
	}

	/** Each column of the alarm dialog shows the temperature of its label: the night's low under night, the day's high under day. */
	@Test
	public void eachColumnShowsTheTemperatureOfItsLabel() {
		Application app = RuntimeEnvironment.getApplication();
		com.ralrazo.CommData.DayWeatherInfo days = new com.ralrazo.CommData.DayWeatherInfo();
		assertTrue(days.setJsonString("{\"days\":[{\"date\":\"2024-05-01\",\"hightemp\":\"24\",\"lowtemp\":\"15\"},{\"date\":\"2024-05-02\",\"hightemp\":\"25\",\"lowtemp\":\"16\"}]}"));
		CityWeatherInfo city = new CityWeatherInfo();
		city.setWeatherInfo(days);
		Dialog dialog = AlarmDialog.createAndShow(app, city, false);
		String label = ((TextView) dialog.findViewById(R.id.alarm_dialog_wind_dir_id)).getText().toString();
		String temp = ((TextView) dialog.findViewById(R.id.alarm_dialog_high_temp_id)).getText().toString();
		dialog.dismiss();
		assertEquals(app.getString(R.string.night).equals(label) ? "16℃" : "25℃", temp);
	}

	/** The voice alarm (160) armed, or null. */
	private static Intent voiceAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("action_type", -1) == 160) {
				return shadowOf(a.operation).getSavedIntent();
			}
		}
		return null;
	}

	/** The players made number count, and the last of them started (a clip's player is made before it starts). */
	private static boolean playing(List<MediaPlayer> players, int count) {
		return players.size() >= count && shadowOf(players.get(count - 1)).getState() == ShadowMediaPlayer.State.STARTED;
	}
}
