package com.nd.yuanweather.alarm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.download.DownloadService;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.setting.VoiceManagerAty;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.WeatherModule;

/**
 * The voice screen lists the forecast server's packs; the download button of one fetches and unpacks it, and the
 * screen keeps it as the voice in use; the pack's clip of the saved city's name follows. The list's end asks for
 * the next page of packs, online only.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceListPresenterTest {
	@Rule
	public ServerRun run = new ServerRun(WeatherModule::install);

	@After
	public void settle() throws InterruptedException {
		ServerRun.settle();
		shadowOf(android.os.Looper.getMainLooper()).idle(); // their answers reach this test's screen
	}

	private static Intent nextDownload(Application app) throws Exception {
		final Intent[] found = new Intent[1];
		ServerRun.until(() -> {
			Intent started;
			while (found[0] == null && (started = shadowOf(app).getNextStartedService()) != null) {
				if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void aPackChosenOnTheVoiceScreenDownloadsAndIsInUse() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(app); // singletons outlive a test
		CityInfo city = ServerRun.savedCity("上海", "101020100");
		WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(app);
		manager.getCityWeatherSource().fetchWeather(app, "101020100", city.getId(), true, new CityWeatherInfo());
		manager.refreshCityWeather(app, true); // the city list the app keeps in memory
		final AlarmQuery voices = manager.getAlarmQuery();
		voices.saveVoices(new java.util.ArrayList<VoiceInfo>()); // the settings outlive a test: no pack kept yet

		VoiceManagerAty screen = Robolectric.buildActivity(VoiceManagerAty.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.voice_list);
		ServerRun.until(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 2); // the first page
		View row = list.getChildAt(2);
		assertEquals("小美", ((TextView) row.findViewById(R.id.voice_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.voice_use_button).getVisibility());
		String size = ((TextView) row.findViewById(R.id.voice_size)).getText().toString();
		assertTrue(size, size.matches(".*[0-9.]+KB")); // the pack's size as the server measures it
		shadowOf(app).clearStartedServices();
		row.findViewById(R.id.voice_action_button).performClick();

		Robolectric.buildService(DownloadService.class, nextDownload(app)).create().startCommand(0, 1);
		ServerRun.until(() -> voices.getCurrentVoice() != null && list.getAdapter().getCount() == 10
				&& "小美".equals(((TextView) list.getChildAt(0).findViewById(R.id.voice_name)).getText().toString()));
		VoiceInfo inUse = voices.getCurrentVoice();
		assertEquals(3, inUse.voiceid);
		assertTrue(new File(inUse.file, "w0.wav").exists() && new File(inUse.file, "begin.wav").exists());
		// the kept pack heads the list, in use; the others of the first page are still offered
		Button use = (Button) list.getChildAt(0).findViewById(R.id.voice_use_button);
		assertEquals(View.VISIBLE, use.getVisibility());
		assertEquals(app.getString(R.string.using), use.getText().toString());

		// the pack's clip of the saved city's name is fetched from the server too
		Robolectric.buildService(DownloadService.class, nextDownload(app)).create().startCommand(0, 2);
		final File name = voices.getVoiceFile(3, "上海", inUse.voiceExt);
		ServerRun.until(() -> name.length() > 44);
	}

	/** The voice screen with the server's first page of packs listed (no pack kept). */
	private static ListView firstPage() throws Exception {
		StartTest.online();
		WeatherBackgroundManager.getInstance(RuntimeEnvironment.getApplication()).getAlarmQuery().saveVoices(new java.util.ArrayList<VoiceInfo>());
		final ListView list = (ListView) Robolectric.buildActivity(VoiceManagerAty.class).setup().get().findViewById(R.id.voice_list);
		ServerRun.until(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
		return list;
	}

	/** Brings the list's last row into view (the list scrolls to its end). */
	private static void toTheEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void theListsEndAsksForTheNextPageOnlyOnline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ListView offline = firstPage();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) { // the device goes offline
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		ShadowToast.reset();
		toTheEnd(offline);
		assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		ServerRun.settle();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(10, offline.getAdapter().getCount()); // no second page asked for

		final ListView list = firstPage();
		toTheEnd(list);
		ServerRun.until(() -> list.getAdapter().getCount() == 11); // the second page: the server's eleventh pack
		toTheEnd(list);
		assertTrue(StartTest.visibleTexts(list).contains("晓晓"));
	}
}
