/*
 * Drives the package downloader end to end under Robolectric. Each test asks DownloadStarter for a
 * download, then runStarted picks the DownloadService start among the services the app queued,
 * runs the service and waits for its download thread. The test then checks the broadcast actions,
 * the target file and the notification. setUp gives every test a fresh replacement server with the
 * download module, a launcher activity and a connected Wi-Fi network, and tearDown stops that
 * server.
 */
package com.nd.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import server.DownloadModule;
import server.ReplacementServer;

/** A package download as the update helper starts it: DownloadStarter -> DownloadService -> the download host. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private ReplacementServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A new server is started and given the download module before each test, so no route or
		// file outlasts a test.
		server = ReplacementServer.start();
		DownloadModule.install(server);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices(); // the app's own start sends pending crash reports
		// the app's launcher screen, which the finished app declares in its manifest
		ComponentName launcher = new ComponentName(app, "com.nd.yuanweather.activity.LoadingActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		// The launcher is found through its MAIN/LAUNCHER filter, not by its name alone, so the
		// filter is registered along with the component.
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every test runs with a connected Wi-Fi network reported as active.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Collects the actions of all broadcasts sent since the test began or since the last
	 * clearBroadcastIntents, in send order; the tests only check membership.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	private void runStarted() throws Exception {
		Intent started = shadowOf(app).getNextStartedService();
		// Services the app itself started are skipped until the DownloadService intent comes up.
		while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService(); // services the app's own start runs in the background
		}
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// The service is built from that exact intent, then onCreate and onStartCommand run with
		// flags 0 and start id 1.
		DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
		// the download thread sends its broadcasts while it runs: they are read once it has ended
		ReflectionHelpers.<Thread>getField(service, "downloadThread").join(10000);
	}

	@Test
	public void downloadsThePackageWithProgressAndFinishNotification() throws Exception {
		File file = new File(app.getCacheDir(), "divine.apk");
		DownloadStarter.startDownload(app, "Divine", "http://mirror.example/download/rj/divine_android.apk", file);
		runStarted();

		// The message lists every action seen, so a failure shows what was broadcast instead.
		assertTrue(broadcasts().toString(), broadcasts().contains("nd.download.success"));
		assertTrue(broadcasts().contains("nd.downprogress.finish"));
		// The file opens as a zip holding package.txt, which shows the whole body was written.
		try (ZipFile zip = new ZipFile(file)) {
			assertTrue(zip.getEntry("package.txt") != null);
		}
		// No partial ".temp" file is left next to the finished one.
		assertTrue(!new File(file.getPath() + ".temp").exists());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the absolute value of the URL's hash code, the same expression
		// the service is expected to use.
		int id = Math.abs("http://mirror.example/download/rj/divine_android.apk".hashCode());
		android.app.Notification done = shadowOf(nm).getNotification(id);
		assertEquals("Divine", shadowOf(done).getContentTitle());
		assertEquals("Divine downloaded", shadowOf(done).getContentText());
	}

	@Test
	public void resumesFromThePartThatIsThere() throws Exception {
		File file = new File(app.getCacheDir(), "birthday.apk");
		String url = "http://cdn.example/soft/birthday.apk";
		File whole = new File(app.getCacheDir(), "whole.apk");
		// A first, complete download gives the full bytes that the resumed file is compared with.
		DownloadStarter.startDownload(app, "Birthday", url, whole);
		runStarted();
		byte[] all = java.nio.file.Files.readAllBytes(whole.toPath());
		// a download cut off after 10 bytes
		try (RandomAccessFile part = new RandomAccessFile(file.getPath() + ".temp", "rw")) {
			// Only the first 10 bytes are written, to the ".temp" path of the second target.
			part.write(all, 0, 10);
		}
		// The first download's broadcasts are dropped, so the success checked next is the resumed
		// one's.
		shadowOf(app).clearBroadcastIntents();
		DownloadStarter.startDownload(app, "Birthday", url, file);
		runStarted();
		assertTrue(broadcasts().contains("nd.download.success"));
		// The resumed file matches the full body byte for byte: the 10 bytes already present plus
		// the rest.
		assertTrue(java.util.Arrays.equals(all, java.nio.file.Files.readAllBytes(file.toPath())));
	}

	@Test
	public void aMissingFileEndsInTheRetryNotification() throws Exception {
		File file = new File(app.getCacheDir(), "none.bin");
		DownloadStarter.startDownload(app, "None", "http://mirror.example/download/none.bin", file);
		runStarted();
		assertTrue(broadcasts().contains("nd.download.fail"));
		// A failed download leaves no file at the target path.
		assertTrue(!file.exists());
	}

	@Test
	public void aBusyServerEndsInTheRetryNotificationNotInAFile() throws Exception {
		// This host now answers every request with 503 and a short text body.
		server.route("busy.example", exchange -> ReplacementServer.send(exchange, 503, "text/plain",
				"try later".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		File file = new File(app.getCacheDir(), "busy.apk");
		DownloadStarter.startDownload(app, "Busy", "http://busy.example/soft/busy.apk", file);
		runStarted();
		assertTrue(broadcasts().toString(), broadcasts().contains("nd.download.fail"));
		// The 503 body is not saved as the package.
		assertTrue(!file.exists());
	}
}
