/*
 * Drives CityLocator.locate with a Result callback that records whether it was called and with
 * what. The outcome is controlled through the shadow LocationManager: providers are switched on or
 * off, and fixes are simulated. The main looper is idled after each step, so callbacks posted to
 * it have run before the assertions. The first test also checks that one fix ends the listening.
 */
package com.nd.yuanweather.business.data.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device position as the app's locator reads it: the run sets the position on the system
 * location service, and the callback gets it, or null when no provider is on.
 */
@RunWith(RobolectricTestRunner.class)
public class CityLocatorTest {
	/**
	 * Sets called as well as storing info, so a test can tell a call with null apart from no call
	 * at all.
	 */
	private static class Result extends LocationCallback {
		boolean called;
		LocationInfo info;

		@Override
		public void onLocationResult(LocationInfo locationInfo) {
			called = true;
			info = locationInfo;
		}
	}

	@Test
	public void reportsThePositionTheRunSets() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched on before locate, so the locator has a provider to listen to.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		CityLocator locator = new CityLocator(context);
		Result result = new Result();
		locator.locate(context, result);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.48);
		fix.setLongitude(118.09);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(result.called);
		assertNotNull(result.info);
		assertEquals(24.48, result.info.latitude, 1e-9);
		assertEquals(118.09, result.info.longitude, 1e-9);

		// Stopped after the first fix: a later one reaches nobody.
		result.called = false;
		// called is reset so that only this second fix is tested; info still holds the first fix.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!result.called);
	}

	@Test
	public void answersNullWhenNoProviderIsOn() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network off, the callback still runs after idling, with null.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Result result = new Result();
		new CityLocator(context).locate(context, result);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(result.called);
		assertNull(result.info);
	}
}
