package com.nd.yuanweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.widget.hint.HintOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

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
 * It does the host's part only (external storage mounted, a last known position, services run, the screens an
 * activity starts shown) and a user's taps on views that are shown, sized and inside the window: it adds a city through
 * the city manager, opens each drawer position, signs in through the settings' Account tab, its account row and the
 * account SDK's screen, and for each screen prints its visible texts and writes its picture to target/start-*.png.
 * Run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shot;
	private int startId;
	private final java.util.Map<Class<?>, ServiceController<? extends Service>> running = new java.util.HashMap<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartTest.online();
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
		File[] old = new File("target").listFiles((dir, name) -> name.startsWith("start-") && name.endsWith(".png"));
		for (File picture : old == null ? new File[0] : old) {
			picture.delete(); // the pictures of an earlier run
		}
		try {
			host(app);
			LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			show("splash", splash);
			Intent next = StartTest.nextStarted(shadowOf(splash));
			while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				Activity page = open(next).get();
				show(page.getClass().getSimpleName(), page);
				tap(find(page, R.id.buttonClose)); // the help pages of a first start: the user closes them
				shadowOf(splash).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
				next = StartTest.nextStarted(shadowOf(splash));
			}
			ActivityController<MainActivity> mainRun = Robolectric.buildActivity(MainActivity.class, next).setup();
			MainActivity main = mainRun.get();
			runServices(app);
			show("weather", main);

			// the user adds a city: the weather page's title opens the city manager, its add button the city search;
			// a tap on the added city's cell shows it
			tap(find(main, R.id.title));
			mainRun.pause();
			ActivityController<? extends Activity> managerRun = open(shadowOf(main).getNextStartedActivity());
			mainRun.stop();
			Activity manager = managerRun.get();
			show("city manager", manager);
			tap(find(manager, R.id.btn_add));
			Intent search = shadowOf(manager).getNextStartedActivity();
			Activity select = open(search).get();
			show("city search", select);
			EditText box = (EditText) find(select, R.id.search_edit);
			tap(box);
			box.append("厦门"); // the user types the city's name
			show("city search 厦门", select);
			tapItem((AdapterView<?>) find(select, R.id.search_list), "厦门");
			shadowOf(manager).receiveResult(search, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
			runServices(app);
			show("city manager", manager);
			tapItem((AdapterView<?>) find(manager, R.id.grid_view), "厦门"); // the city the weather page shows
			managerRun.pause();
			mainRun.restart().start().resume();
			managerRun.stop().destroy();
			runServices(app);
			show("weather", main);

			accounts.addAccount("user", "password"); // the user's account, which the sign-in server knows
			int[] tabs = { R.id.tab_weather, R.id.tab_huangli, R.id.tab_scene, R.id.tab_calendar, R.id.tab_setting,
					R.id.tab_user, R.id.tab_fortune_center };
			String[] names = { "weather", "almanac", "scenes", "calendar", "settings", "user home", "fortune centre" };
			for (int i = 0; i < tabs.length; i++) {
				openDrawer(main, i == 0 ? "weather" : names[i - 1]);
				tap(find(main, tabs[i]));
				switched(app, main);
				runServices(app);
				show(names[i], main);
				showStarted(mainRun);
				if (tabs[i] == R.id.tab_setting) {
					signIn(app, mainRun);
				}
			}
			// the drawer's bar holds the messages button while the drawer is open
			openDrawer(main, names[names.length - 1]);
			java.util.List<View> badges = new java.util.ArrayList<View>();
			collect(main.getWindow().getDecorView(), R.id.item_messages_badge, badges);
			View messages = null;
			for (View badge : badges) { // the badge's button, of the views that hold the id
				messages = ((View) badge.getParent()).hasOnClickListeners() ? (View) badge.getParent() : messages;
			}
			tap(messages);
			switched(app, main);
			runServices(app);
			show("messages", main);
			showStarted(mainRun);
		} finally {
			server.stop();
		}
	}

	/** The user opens the drawer with the bar's menu button (main_refresh: one tap), or slides it open where the bar has none to tap. */
	private static void openDrawer(MainActivity main, String page) throws InterruptedException {
		View button = find(main, R.id.main_refresh);
		if (usable(button)) {
			tap(button);
			for (int wait = 0; wait < 20 && !main.isMenuOpen(); wait++) {
				Thread.sleep(50); // the button tells one tap from two after 200 ms
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		} else {
			System.out.println("   (" + page + ": no menu button to tap: " + describe(button) + "; the drawer slides open)");
			main.toggleMenu(); // the drawer stand-in takes no drag gestures: it slides open by its call
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the drawer's tips, shown over the whole window the first time it opens: a tap anywhere closes them
		HintOverlay tips = StartTest.find(main.getWindow().getDecorView(), HintOverlay.class);
		if (tips != null) {
			tap(tips);
		}
	}

	/** A drawer position opens when the drawer has closed; user home and messages first run the app's own sign-in exchange. */
	private static void switched(Application app, MainActivity main) throws InterruptedException {
		for (int wait = 0; wait < 100 && (AccountManager.getInstance(app).isLoggingIn() || main.isMenuOpen()); wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * The host's part that a device has: the network's broadcast kept (a receiver registered for it gets it at once, as the
	 * chat's message service does), external storage mounted, and a last known position (Xiamen) in the location service.
	 */
	private static void host(Application app) {
		app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(24.48);
		here.setLongitude(118.09);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** A user's tap: only on a view that is shown, has a size and lies in the window. */
	private static void tap(View view) {
		check(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap on the row of a list that shows a text: only on a row that is shown, has a size and lies in the window. */
	private static void tapItem(AdapterView<?> list, String text) {
		check(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (StartTest.visibleTexts(row).contains(text)) {
				check(row);
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + ": " + StartTest.visibleTexts(list));
	}

	/** The view of an id that a user sees: of the views with the id, the first that is shown, sized, in the window and answers a tap. */
	private static View find(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(activity.getWindow().getDecorView(), id, found);
		View shown = null;
		for (View view : found) {
			if (usable(view)) {
				if (view.hasOnClickListeners()) {
					return view;
				}
				shown = shown == null ? view : shown;
			}
		}
		return shown != null ? shown : found.isEmpty() ? null : found.get(0);
	}

	private static void collect(View view, int id, java.util.List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Shown, sized, and inside the window (not clipped away by its parents, such as a pager's other page). */
	private static boolean usable(View view) {
		return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
				&& view.getGlobalVisibleRect(new android.graphics.Rect());
	}

	private static String describe(View view) {
		if (view == null) {
			return "not there";
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return view.getResources().getResourceEntryName(view.getId()) + ", shown " + view.isShown() + ", "
				+ view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + " of a window "
				+ view.getRootView().getWidth() + "x" + view.getRootView().getHeight();
	}

	private static void check(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!usable(view)) {
			throw new AssertionError("a user cannot tap a view: " + describe(view));
		}
	}

	/**
	 * The settings' Account tab, then its account row, as the app's guest: the account SDK's screen, where the user chooses to log in and
	 * types the account's name and password; then the app's own sign-in exchange, after which its account screen opens.
	 */
	private void signIn(Application app, ActivityController<MainActivity> mainRun) throws Exception {
		MainActivity main = mainRun.get();
		tap(find(main, R.id.biz_account_cache_btn)); // the Account tab: the pager scrolls to the account page
		frames(main);
		tap(find(main, R.id.biz_setting_account_layout));
		Intent started = null;
		for (int wait = 0; wait < 100 && (started = shadowOf(app).getNextStartedActivity()) == null
				&& (started = shadowOf(main).getNextStartedActivity()) == null; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		mainRun.pause();
		ActivityController<? extends Activity> sdkRun = open(started);
		mainRun.stop();
		Activity sdk = sdkRun.get();
		settle();
		show("account SDK", sdk);
		tap(find(sdk, com.nd.commplatform.r.R.id.nd_login));
		settle();
		EditText name = (EditText) find(sdk, com.nd.commplatform.r.R.id.nd_account_login_account);
		tap(name);
		name.setText("user");
		EditText password = (EditText) find(sdk, com.nd.commplatform.r.R.id.nd_account_login_password);
		tap(password);
		password.setText("password");
		show("account SDK log in", sdk);
		tap(find(sdk, com.nd.commplatform.r.R.id.nd_login));
		for (int wait = 0; wait < 100 && !sdk.isFinishing(); wait++) {
			settle();
		}
		sdkRun.pause();
		mainRun.restart().start().resume();
		sdkRun.stop().destroy();
		for (int wait = 0; wait < 100 && shadowOf(main).peekNextStartedActivity() == null; wait++) {
			settle(); // the app's own sign-in exchange
		}
		showStarted(mainRun);
		show("settings", main);
	}

	/** The frames the device draws while the screen scrolls (a pager turning a page, 600 ms at most). */
	private static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 50; frame++) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static void settle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** What the host does with an activity that the app starts: create it and show it. */
	private ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Shows each screen that the step opened over a page, then leaves it with Back, as a user who looked at it does. */
	private void showStarted(ActivityController<? extends Activity> under) throws Exception {
		Activity from = under.get();
		Intent started;
		while ((started = shadowOf(from).getNextStartedActivity()) != null
				|| (started = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
			under.pause();
			ActivityController<? extends Activity> page = open(started);
			under.stop();
			show(page.get().getClass().getSimpleName(), page.get());
			page.get().onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			page.pause();
			under.restart().start().resume();
			page.stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the host does with the services that the app starts: creates each once, and hands it each start. */
	private void runServices(Application app) throws Exception {
		for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
			if (started.getComponent() == null) {
				continue;
			}
			Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> service = running.get(type);
			if (service == null) {
				service = Robolectric.buildService(type, started).create();
				running.put(type, service);
			}
			service.withIntent(started).startCommand(0, ++startId);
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
		// a first-run hint over the page (the weather page's, user home's settings tip): the user taps it away
		View hint = StartTest.find(root, HintOverlay.class);
		if (hint == null) {
			hint = shownWithText(root, activity.getString(R.string.p8_home_setting_tip));
		}
		if (hint != null) {
			tap(hint);
			show(name + " hint closed", activity);
		}
	}

	/** The clickable view that holds a shown text. */
	private static View shownWithText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && text.contentEquals(((TextView) child).getText()) && child.isShown() && group.hasOnClickListeners()) {
					return group;
				}
				View found = shownWithText(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
