/*
 * Runs LocationCityResolver against a ReplacementServer with CalendarModule installed, and start
 * and stop give each test its own server and port. locateCity fills the passed CityStruct from the
 * server's answer and returns whether that worked. The GPS flag is a separate setting, read back
 * by a new resolver.
 */
package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.CityStruct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarModule;
import server.ReplacementServer;

/** Auto-locate as the city screens run it: the position found becomes the city the server names. */
@RunWith(RobolectricTestRunner.class)
public class LocationCityResolverTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		CalendarModule.install(server);
	}

	@After
	public void stop() {
		// The null check covers the test that stops the server itself and clears the field.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void thePositionBecomesTheNearestCityOfTheServer() {
		LocationCityResolver resolver = new LocationCityResolver(RuntimeEnvironment.getApplication());
		CityStruct city = new CityStruct();
		assertTrue(resolver.locateCity(118.1, 24.5, city));
		assertEquals("101230201", city.getCode());
		assertEquals("厦门", city.getName());
		assertTrue(resolver.locateCity(126.6, 45.7, city));
		assertEquals("101050101", city.getCode());
	}

	@Test
	public void withoutServerTheCityStaysAndTheGpsFlagIsKept() {
		// The port is read before stopping, so the yuanweather.server property can name an address
		// where nothing listens, and the call fails to connect.
		int port = server.port();
		server.stop();
		server = null;
		System.setProperty("yuanweather.server", "http://127.0.0.1:" + port);
		try {
			LocationCityResolver resolver = new LocationCityResolver(RuntimeEnvironment.getApplication());
			CityStruct city = new CityStruct("北京", "101010100");
			// On failure the passed city keeps its earlier code, as the next line checks.
			assertFalse(resolver.locateCity(118.1, 24.5, city));
			assertEquals("101010100", city.getCode());
			assertTrue(resolver.isGpsEnabled());
			resolver.setGpsEnabled(false);
			// A new resolver reads false, so setGpsEnabled stores the flag beyond the instance
			// that set it.
			assertFalse(new LocationCityResolver(RuntimeEnvironment.getApplication()).isGpsEnabled());
		} finally {
			// Clearing the property in finally keeps the dead address out of later tests.
			System.clearProperty("yuanweather.server");
		}
	}
}
