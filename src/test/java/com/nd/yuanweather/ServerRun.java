package com.nd.yuanweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.calendar.data.cache.CityWeatherDao;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.ReplacementServer;
import server.WeatherModule;

/**
 * Test support: the replacement server with the modules a test names, started before and stopped after each
 * test, on connections named as on a device; saved cities and their weather; waits for the main looper and for
 * the app's background tasks.
 */
public class ServerRun extends ExternalResource {
	/** A server module's install. */
	public interface Module {
		void install(ReplacementServer server) throws Exception;
	}

	private final Module[] modules;
	public ReplacementServer server;

	public ServerRun(Module... modules) {
		this.modules = modules;
	}

	@Override
	protected void before() throws Throwable {
		server = ReplacementServer.start();
		for (Module module : modules) {
			module.install(server);
		}
		namedNetworks();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Names each connection by its type, as on a device (the app reads the name). */
	public static void namedNetworks() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Posts the JSON to the path of the host, as the publishing side does. */
	public void publish(String host, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + host + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Waits until the condition holds (30 s at most: a slowed machine takes longer), running the main looper meanwhile. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end;) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
		return true;
	}

	/** A city saved as the city list saves it. */
	public static CityInfo savedCity(String name, String code) {
		Context app = RuntimeEnvironment.getApplication();
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		CityWeatherDao.getInstance(app).saveCity(app, city, true);
		return city;
	}

	/** The city saved, with its weather fetched from a weather server into the app's cache. */
	public static CityInfo cityWithWeather(String name, String code) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CityInfo city = savedCity(name, code);
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			new WeatherIcons(app).fetchWeather(app, code, city.getId(), true, new CityWeatherInfo());
		} finally {
			server.stop();
		}
		return city;
	}

	/** The weather update service asked to refresh the city (type 3), as the app asks it; its weather once cached. */
	public static CityWeatherInfo refreshed(CityInfo city) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(UpdateWeatherService.class, new Intent(app, UpdateWeatherService.class)
				.putExtra("type", 3).putExtra("id", city.getId()).putExtra("code", city.getCode())).create().startCommand(0, 1);
		CityWeatherInfo info = new CityWeatherInfo();
		for (int i = 0; i < 200 && (!new WeatherIcons(app).loadCityWeather(app, city.getId(), info) || info.isNullData()); i++) {
			Thread.sleep(50);
			info = new CityWeatherInfo();
		}
		return info;
	}

	/** The next service of the class started since the last look; others started meanwhile are passed over. */
	public static Intent nextStarted(Class<?> service) {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	/** Waits until the app's background tasks end: they would outlive the test and meet the next test's application. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) com.nd.yuanweather.task.TaskExecutor.getExecutor();
		for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
			Thread.sleep(50);
		}
	}
}
