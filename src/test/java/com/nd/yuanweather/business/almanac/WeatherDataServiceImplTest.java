/*
 * Runs WeatherDataServiceImpl.checkUpgrade and fetchServerDate against a ReplacementServer with
 * WeatherModule, using a new server for each test. Releases are posted straight to the server over
 * HTTP, and checkUpgrade then fills the UpgradeInfo it is given. The second test covers the
 * failure path: with nothing listening, checkUpgrade returns false and the server date is an empty
 * string.
 */
package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.UpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ReplacementServer;
import server.WeatherModule;

/**
 * The app data the update check and the fortunes rest on, from the forecast server stand-in: the
 * upgrade answer is the newest release published to the server, and nothing while none is.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataServiceImplTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
	}

	@After
	public void stop() {
		// The null check covers the test that stops the server itself.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Posts the release JSON to the host's app/release path and requires status 200, so a rejected
	 * publish fails here rather than in a later assertion.
	 */
	private void publish(String release) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/"
				+ WeatherModule.HOST + "/app/release").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(release.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void upgradeInfoIsTheNewestPublishedRelease() throws Exception {
		WeatherDataServiceImpl service = new WeatherDataServiceImpl(RuntimeEnvironment.getApplication());
		UpgradeInfo none = new UpgradeInfo();
		// With nothing published the call still returns true and bUpdate stays 0: whether the call
		// succeeded and whether an update is offered are separate answers.
		assertTrue(service.checkUpgrade(1, "key", none));
		assertEquals(0, none.bUpdate);

		publish("{\"versionCode\":12,\"versionName\":\"1.2\",\"downUrl\":\"http://cdn.example/a12.apk\",\"info\":\"fixes\"}");
		// After 12 and then 15 are published, the answer carries the code, name and URL of 15, the
		// later and higher release.
		publish("{\"versionCode\":15,\"versionName\":\"1.5\",\"downUrl\":\"http://cdn.example/a15.apk\",\"info\":\"widgets\"}");
		UpgradeInfo info = new UpgradeInfo();
		assertTrue(service.checkUpgrade(1, "key", info));
		assertEquals(1, info.bUpdate);
		assertEquals(15, info.versionCode);
		assertEquals("1.5", info.versionName);
		assertEquals("http://cdn.example/a15.apk", info.downUrl);

		// The server date is text in the form year-month-day hours:minutes:seconds.
		assertTrue(service.fetchServerDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void noServerMeansNoAnswer() {
		// Taking the port before stopping lets the property name an address where nothing answers.
		int port = server.port();
		server.stop();
		server = null;
		System.setProperty("yuanweather.server", "http://127.0.0.1:" + port);
		WeatherDataServiceImpl service = new WeatherDataServiceImpl(RuntimeEnvironment.getApplication());
		assertFalse(service.checkUpgrade(1, "key", new UpgradeInfo()));
		assertEquals("", service.fetchServerDate());
		System.clearProperty("yuanweather.server");
	}
}
