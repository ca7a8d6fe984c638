/*
 * Finds the device's position and hands it to one callback on the main thread, either from the
 * first fix or, after TIMEOUT, from the timeout task. locate starts a run: it stops any earlier
 * run, then listens on each provider that is switched on. Every result, whether a fix, the
 * no-provider case or the timeout, goes through the handler. The handler calls stop() before it
 * calls back, so a run reports at most once and later fixes are dropped.
 */
package com.nd.yuanweather.business.data.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;

/**
 * Finds the device position through the system LocationManager: it listens on the gps and network
 * providers that are on and reports the first fix, or, after a timeout (LocationTimeoutTask), the
 * newest last known fix. The callback receives null when no fix was had.
 */
public class CityLocator {
	/**
	 * Timeout in milliseconds, so 20000 is 20 seconds.
	 */
	private static final long TIMEOUT = 20000;

	final LocationManager locationManager;
	boolean gpsEnabled;
	boolean networkEnabled;
	private LocationCallback callback;
	private Timer timer;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Read the callback before stop() nulls it; a message that arrives after a run has
			// ended finds null here and is dropped.
			LocationCallback target = callback;
			stop();
			if (target == null) {
				return;
			}
			Location location = (Location) msg.obj;
			LocationInfo info = null;
			if (location != null) {
				info = new LocationInfo();
				info.latitude = location.getLatitude();
				info.longitude = location.getLongitude();
			}
			target.onLocationResult(info);
		}
	};

	final LocationListener gpsListener = new FixListener();
	final LocationListener networkListener = new FixListener();

	public CityLocator(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The result never arrives inside this call, even when no provider is on, because it is sent
	 * to the main-looper handler.
	 */
	public synchronized void locate(Context context, LocationCallback callback) {
		// Ends a run that is still going, so an old timer or listener cannot report to the new
		// callback.
		stop();
		this.callback = callback;
		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gpsEnabled) {
				// A minimum time and distance of 0 deliver every fix; only the first one reaches
				// the callback.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
			}
			if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
			}
		} catch (Exception e) {
			e.printStackTrace();
			gpsEnabled = networkEnabled = false;
		}
		if (!gpsEnabled && !networkEnabled) {
			// No provider is listening, so the handler reports a null LocationInfo.
			handler.sendMessage(handler.obtainMessage(0, null));
			return;
		}
		// Daemon timer, so a pending timeout does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new LocationTimeoutTask(this), TIMEOUT);
	}

	public synchronized void stop() {
		callback = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removing a listener that was never registered is harmless, so both are always removed.
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
	}

	private class FixListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			handler.sendMessage(handler.obtainMessage(0, location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
