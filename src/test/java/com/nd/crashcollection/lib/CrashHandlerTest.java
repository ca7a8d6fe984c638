/*
 * Checks that CrashHandler, once initialised on the application, saves a worker-thread crash and
 * that UploadCrashInfoService sends it to the CrashModule on the replacement server. Each test
 * sets the network type, calls init and raises crashes through the default handler. It then runs
 * the started upload service by hand and polls the reports the module has received. The CrashStore
 * is read afterwards to see which reports are still saved.
 */
package com.nd.crashcollection.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.nd.yuanweather.ServerRun;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import server.CrashModule;

/** A crash on a worker thread is saved by the handler the app installs, and uploaded at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	private CrashModule crashes;
	@Rule
	public final ServerRun servers = new ServerRun(server -> crashes = CrashModule.install(server));
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		// The Wi-Fi entry is the connected network itself only in a Wi-Fi test; otherwise a
		// disconnected Wi-Fi entry is set beside the active mobile one.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	private void crashOnWorker(String message) {
		Thread worker = new Thread("worker");
		// The exception goes straight to the default handler that init installed, without the
		// worker thread ever being started.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new IllegalStateException(message));
	}

	private void upload() throws Exception {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UploadCrashInfoService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(UploadCrashInfoService.class, started).create().startCommand(0, 1);
	}

	private int waitFor(int count) throws InterruptedException {
		// Polls for at most 200 turns of 50 ms, 10 s in all, then waits 200 ms more so that a late
		// extra report is still counted.
		for (int i = 0; i < 200 && crashes.reports().size() < count; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		return crashes.reports().size();
	}

	@Test
	public void savedCrashesAreUploadedAndDeletedWhenTheServerTakesThem() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		CrashHandler.getInstance().init(app);
		crashOnWorker("bad state");
		upload();
		assertEquals(1, waitFor(1));
		JsonObject report = crashes.reports().get(0);
		assertEquals("java.lang.IllegalStateException: bad state", report.get("crash_type").getAsString());
		assertTrue(report.get("crash_info").getAsString().contains("versionCode="));
		// 32 characters is the length of an MD5 digest written in hex.
		assertEquals(32, report.get("crash_stack_md5").getAsString().length());
		assertTrue(new CrashStore(app).load(5).isEmpty());
	}

	@Test
	public void onMobileDataOnlyOneReportGoesAStart() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		CrashHandler.getInstance().init(app);
		crashOnWorker("first");
		Thread.sleep(1100);
		crashOnWorker("second");
		upload();
		assertEquals(1, waitFor(1));
		Thread.sleep(500);
		assertEquals(1, crashes.reports().size());
		assertEquals(1, new CrashStore(app).load(5).size());
	}
}
