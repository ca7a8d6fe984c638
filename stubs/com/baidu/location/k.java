/*
 * Stands in for the Baidu location SDK's client (com.baidu.location.k). Instead of Baidu's servers
 * it reads the position the system location service holds (the newest last known fix of its
 * providers, GPS only when the options allow it) and hands it to the listeners on the main thread;
 * a fix without a position is handed on as null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class k {
	private final Context context;
	private final List<d> listeners = new ArrayList<d>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private p option = new p();
	private boolean started;

	public k(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Sets the options. */
	public void a(p option) {
		this.option = option;
	}

	/** Registers a listener. */
	public synchronized void b(d listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Unregisters a listener. */
	public synchronized void c(d listener) {
		listeners.remove(listener);
	}

	/** Whether the client is started. */
	public boolean c() {
		return started;
	}

	/** Starts the client; a start makes one fix. */
	public void d() {
		started = true;
		deliver();
	}

	/** Stops the client. */
	public void e() {
		started = false;
	}

	/** Asks for one fix: 0 when asked, 1 when the client is not started. */
	public int b() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation fix = read();
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<d> targets;
				synchronized (k.this) {
					if (!started) {
						return;
					}
					targets = new ArrayList<d>(listeners);
				}
				for (d listener : targets) {
					listener.a(fix);
				}
			}
		});
	}

	private BDLocation read() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
					continue;
				}
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			return null;
		}
		BDLocation fix = new BDLocation();
		fix.latitude = best.getLatitude();
		fix.longitude = best.getLongitude();
		return fix;
	}
}
