package com.nd.yuanweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.view.MainDrawerMenu;
import com.ralrazo.CommData.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.CrashModule;
import server.DownloadModule;
import server.FortuneModule;
import server.ReplacementServer;
import server.SceneModule;
import server.TaskModule;
import server.WeatherModule;

/**
 * The start command (README): the app under Robolectric from its manifest, with the replacement servers up.
 * It does the host's part only: launches the launcher activity, runs the services the app starts, opens each
 * drawer position, and for each screen prints its visible texts and writes its picture to target/start-*.png.
 * Run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shot;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
		// as a device keeps the network's broadcast: a receiver registered for it gets it at once (the chat's message service)
		app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		// the device's last known position (Xiamen), which the weather update's locate hands on to the account and the chat
		android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		here.setLatitude(24.48);
		here.setLongitude(118.09);
		here.setTime(System.currentTimeMillis());
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
		ReplacementServer server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		CalendarModule.install(server);
		SceneModule.install(server);
		AccountModule accounts = AccountModule.install(server);
		ChatModule.install(server);
		CrashModule.install(server);
		DownloadModule.install(server);
		TaskModule.install(server);
		try {
			// the user's first city, as the city search saves it
			CityInfo city = new CityInfo();
			city.setName("厦门");
			city.setCode("101230201");
			WeatherBackgroundManager.getInstance(app).getCalendarSource().saveCity(app, city, true);

			LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			show("splash", splash);
			Intent next = StartTest.nextStarted(shadowOf(splash));
			while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				Activity page = open(next);
				show(page.getClass().getSimpleName(), page);
				shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
				next = StartTest.nextStarted(shadowOf(splash));
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			runServices(app);
			show("weather", main);

			// the user signs in on the account SDK's login screen, with an account the sign-in server knows
			accounts.addAccount("user", "password");
			System.out.println("== sign-in: " + signIn(app, "user", "password"));
			MainDrawerMenu menu = (MainDrawerMenu) main.findViewById(R.id.root_menu);
			int[] tabs = { R.id.tab_weather, R.id.tab_huangli, R.id.tab_scene, R.id.tab_calendar, R.id.tab_setting,
					R.id.tab_user, R.id.tab_fortune_center };
			String[] names = { "weather", "almanac", "scenes", "calendar", "settings", "user home", "fortune centre" };
			for (int i = 0; i < tabs.length; i++) {
				menu.onClick(main.findViewById(tabs[i]));
				runServices(app);
				show(names[i], main);
				showStarted(main);
			}
			menu.onNewsClick();
			runServices(app);
			show("messages", main);
			showStarted(main);
		} finally {
			server.stop();
		}
	}

	/** The SDK's login screen's work: sign in with a name and password; returns the SDK's result code. */
	private static int signIn(final Application app, String name, String password) throws InterruptedException {
		final com.nd.commplatform.entry.NdLoginConfig config = new com.nd.commplatform.entry.NdLoginConfig();
		config.setUserName(name);
		config.setPassword(password);
		final java.util.concurrent.atomic.AtomicReference<Integer> code = new java.util.concurrent.atomic.AtomicReference<Integer>();
		final com.nd.commplatform.NdCallbackListener<Object> done = new com.nd.commplatform.NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				code.set(result);
			}
		};
		com.nd.yuanweather.business.AccountManager.getInstance(app).initNdPlatform();
		com.nd.commplatform.NdCommplatformSdk.getInstance().initTransportAisle(app, new com.nd.commplatform.NdCallbackListener<Object>() {
			@Override
			public void a(int result, Object data) {
				if (result == 0) {
					com.nd.commplatform.NdCommplatformSdk.getInstance().login(config, app, done, null);
				} else {
					code.set(result);
				}
			}
		});
		for (int i = 0; i < 500 && code.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return code.get() == null ? -1 : code.get();
	}

	/** What the host does with an activity that the app starts: create it and show it. */
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows each screen that the step opened, then leaves it with Back, as a user who looked at it does. */
	private void showStarted(Activity from) throws Exception {
		Intent started;
		while ((started = shadowOf(from).getNextStartedActivity()) != null
				|| (started = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
			Activity page = open(started);
			show(page.getClass().getSimpleName(), page);
			page.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the host does with the services that the app starts: run each one. */
	private void runServices(Application app) throws Exception {
		for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
			if (started.getComponent() == null) {
				continue;
			}
			Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, started).create().startCommand(0, 1);
		}
		for (int i = 0; i < 6; i++) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private void show(String name, Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.println("   " + StartTest.visibleTexts(root));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target", String.format("start-%02d-%s.png", ++shot, name.replace(' ', '-')));
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   picture: " + file);
		}
	}
}
