package com.nd.yuanweather.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.download.DownloadService;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.receiver.StartupReceiver;
import com.nd.yuanweather.service.UpdateWeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.DownloadModule;
import server.ReplacementServer;
import server.WeatherModule;

/**
 * The background update check: when the network comes back the weather service asks the server (type 9); a newer
 * release marked for automatic download is fetched by the download service without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
	@After
	public void settle() throws InterruptedException {
		// Runs after each test, so work a test leaves running is dealt with before the next one
		// begins.
		ServerRun.settle();
	}

	/**
	 * Polls ServerRun up to waits times, 50 ms apart, and returns null if nothing is found; with
	 * 200 waits that is about 10 seconds.
	 */
	private static Intent next(Application app, Class<?> service, int waits) throws InterruptedException {
		for (int i = 0; i < waits; i++) {
			Intent started = ServerRun.nextStarted(service);
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void aNewerReleaseDownloadsInTheBackground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			DownloadModule.install(server);
			// The release goes through the same local port the app reaches, under the weather
			// host's path.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST + "/app/release").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("{\"versionCode\":99,\"versionName\":\"9.9\",\"wifiDown\":2,\"downUrl\":\"http://mirror.example/download/weather.apk\"}")
						.getBytes(StandardCharsets.UTF_8));
			}
			// Makes sure the server took the release before the check runs.
			assertEquals(200, c.getResponseCode());

			// Clearing the started services leaves only the starts the receiver makes below.
			shadowOf(app).clearStartedServices();
			new StartupReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Intent check = null;
			Intent started;
			// Reads the whole queue of started services and keeps the last type 9 start of the
			// weather service.
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (UpdateWeatherService.class.getName().equals(started.getComponent().getClassName()) && started.getIntExtra("type", 0) == 9) {
					check = started;
				}
			}
			assertNotNull(check);
			Robolectric.buildService(UpdateWeatherService.class, check).create().startCommand(0, 1);

			Intent download = next(app, DownloadService.class, 200);
			assertNotNull(download);
			DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
			// the download thread sends its broadcasts while it runs: they are read once it has ended
			ReflectionHelpers.<Thread>getField(service, "downloadThread").join(10000);
			// Looks through every broadcast, so other broadcasts and their order make no
			// difference.
			boolean done = false;
			for (Intent b : shadowOf(app).getBroadcastIntents()) {
				done |= "nd.download.success".equals(b.getAction());
			}
			assertTrue(done);
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}
