package com.nd.yuanweather.scenelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.AppSession;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.SdkRun;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;
import com.nd.yuanweather.scenelib.state.SceneManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.plugins.RxJavaHooks;

import server.AccountModule;
import server.CalendarModule;
import server.ChatModule;
import server.FortuneModule;
import server.ReplacementServer;
import server.SceneModule;
import server.WeatherModule;

/**
 * Test support for the scene detail jobs: the replacement servers, the app's own sign-in (the account SDK's
 * login, then the app's exchange of its session for the scene token), scenes posted by other users, and the
 * detail pager opened from the hot scenes as a tap opens it.
 */
public final class SceneRun extends ExternalResource {
	public ReplacementServer server;
	public SceneModule scenes;
	public Context context;
	private AccountModule accounts;
	private SceneApiClient client;

	/** As a rule: started before each test and stopped after it. */
	public SceneRun() {
	}

	public static SceneRun start() throws Exception {
		SceneRun run = new SceneRun();
		run.before();
		return run;
	}

	@Override
	protected void before() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		CalendarModule.install(server);
		ChatModule.install(server);
		scenes = SceneModule.install(server);
		accounts = AccountModule.install(server);
		context = RuntimeEnvironment.getApplication();
		client = SceneApiClient.getInstance(context);
		StartTest.online();
		// the app names the connected network by its type name
		ServerRun.namedNetworks();
		// the managers are process-wide: start from this run's empty profile and no scene token
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		SceneManager.getInstance().setSceneToken(null);
		SceneManager.getInstance().setUnreadCount(0);
		AppSession.INSTANCE.clearAccount();
	}

	@Override
	protected void after() {
		stop();
	}

	/** Records each observable of the given class's code that starts its work on the main thread, until stop. */
	public static List<Object> mainThreadRequestsOf(Class<?> owner) {
		List<Object> onMain = new CopyOnWriteArrayList<>();
		RxJavaHooks.setOnObservableCreate(f -> !f.getClass().getName().startsWith(owner.getName()) ? f
				: (Observable.OnSubscribe) s -> {
					if (Looper.myLooper() == Looper.getMainLooper()) onMain.add(f);
					f.call(s);
				});
		return onMain;
	}

	public void stop() {
		RxJavaHooks.setOnObservableCreate(null);
		// the SDK's session and the chat connection are process-wide: end them for the tests after this one
		LoginBridge.disconnectIm();
		NdCommplatform.getInstance().logout(0, context);
		SceneManager.getInstance().setSceneToken(null);
		AppSession.INSTANCE.clearAccount();
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		server.stop();
	}

	/** Signs in as the app does: the SDK's login with name and password, then the app's own login; returns the uid. */
	public long signIn(String name) {
		accounts.addAccount(name, "pw-" + name);
		AccountManager manager = AccountManager.getInstance(context);
		manager.initNdPlatform();
		assertEquals(0, SdkRun.login(context, name, "pw-" + name));
		final AtomicReference<Integer> login = new AtomicReference<Integer>();
		// the app's exchange of the SDK session for its own and the scene token
		manager.runLoginTask(context, login::set);
		assertEquals(Integer.valueOf(AccountManager.successCode), SdkRun.await(login));
		assertTrue(manager.isAccountLogin());
		return manager.getCurrentUid();
	}

	/** Signs out as the account settings do: the SDK's logout signs a guest in, whom the app's own sign-in takes over. */
	public void signOut() {
		AccountManager manager = AccountManager.getInstance(context);
		final AtomicReference<Integer> login = new AtomicReference<Integer>();
		manager.logout(context, login::set);
		assertEquals(Integer.valueOf(AccountManager.successCode), SdkRun.await(login));
		assertTrue(manager.isGuest());
	}

	/** On the account SDK's screen that the activity started, the user chooses to log in and types a new account's name and password. */
	public void logIn(Activity from, String name) throws Exception {
		accounts.addAccount(name, "pw-" + name);
		Intent started = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
		Activity sdk = screen.get();
		SdkRun.settle();
		SdkRun.tap(sdk, com.nd.commplatform.r.R.id.nd_login);
		((TextView) sdk.findViewById(com.nd.commplatform.r.R.id.nd_account_login_account)).setText(name);
		((TextView) sdk.findViewById(com.nd.commplatform.r.R.id.nd_account_login_password)).setText("pw-" + name);
		SdkRun.tap(sdk, com.nd.commplatform.r.R.id.nd_login);
		ServerRun.until(() -> sdk.isFinishing());
		// the screen goes away, and the SDK hands its result to the app
		screen.pause().stop().destroy();
	}

	/** The scene token of another user (not the app's), as the scene server hands it out. */
	public String token(long uid) throws Exception {
		SceneModule.signIn("uap-other-" + uid, uid);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-other-" + uid, 1, out));
		return new JSONObject(out.toString()).getString("access_token");
	}

	/** The app's own scene token, as its sign-in left it. */
	public String myToken() {
		return SceneManager.getInstance().getSceneToken();
	}

	/** Posts a scene with one photo as the holder of the token; returns the scene id. */
	public String post(String token, String photoId, String text) throws Exception {
		return post(token, photoId, text, "101010100");
	}

	/** The same, in the city of the code. */
	public String post(String token, String photoId, String text, String city) throws Exception {
		return post(token, photoId, text, city, 0);
	}

	/** The same, into the topic of the id (0: none). */
	public String post(String token, String photoId, String text, String city, long topic) throws Exception {
		File photo = new File(context.getCacheDir(), photoId + ".jpg");
		try (FileOutputStream file = new FileOutputStream(photo)) {
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.RGB_565);
			bitmap.eraseColor(0xff3366cc);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file);
		}
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto(photoId, token, photo, out));
		assertEquals(0, client.createScene(new String[] {photoId}, "116.4", "39.9", city, "Park", text, 1,
				null, null, null, topic, 0, 1, 1, token, out));
		return new JSONObject(out.toString()).getString("scene_id");
	}

	/** The scene server's answer to a GET of the path, for the holder of the token. */
	public String get(String path, String token) throws Exception {
		StringBuilder out = new StringBuilder();
		int code = path.contains("/comments") ? client.getPhotoComments(path.split("/")[1], path.split("/")[3], 0, null, 50, token, out)
				: path.contains("/photos/") ? client.getPhotoDetail(path.split("/")[1], path.split("/")[3], null, 0, 50, token, out)
				: client.getScene(path.split("/")[1], token, out);
		return code == 0 ? out.toString() : "status " + code;
	}

	/** The hot scenes screen, once its list shows the scenes on the server. */
	public SceneHotActivity hot() throws Exception {
		SceneHotActivity hot = Robolectric.buildActivity(SceneHotActivity.class).setup().get();
		FeedAdapter feed = feed(hot);
		ServerRun.until(() -> feed.getItemCount() > 0);
		return hot;
	}

	public static FeedAdapter feed(SceneHotActivity hot) {
		ListAdapter adapter = ((TimeScrollListView) hot.findViewById(R.id.timelist)).getAdapter();
		return (FeedAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** Taps the scene at the index of the hot list and runs the detail pager that the tap starts. */
	public ActivityController<SceneDetailNewAty> open(SceneHotActivity hot, int index) throws Exception {
		TimeScrollListView list = (TimeScrollListView) hot.findViewById(R.id.timelist);
		list.layout(0, 0, 480, 800);
		// the hot list shows two scenes a row
		View row = feed(hot).getView(index / 2, null, list);
		((ViewGroup) row).getChildAt(index % 2).performClick();
		Intent opened = shadowOf(hot).getNextStartedActivity();
		assertEquals(SceneDetailNewAty.class.getName(), opened.getComponent().getClassName());
		ActivityController<SceneDetailNewAty> detail = Robolectric.buildActivity(SceneDetailNewAty.class, opened).setup();
		idle(detail.get());
		return detail;
	}

	/** Taps the first hot scene and returns the detail pager once its page shows the text. */
	public SceneDetailNewAty openFirst(String text) throws Exception {
		SceneDetailNewAty detail = open(hot(), 0).get();
		await(detail, detail.findViewById(R.id.list), R.id.title, text);
		return detail;
	}

	/** Lets the main looper run; the window lays the screen out at the size of the test's display. */
	public static void idle(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a view under root (laid out with the activity) shows the text; returns it. */
	public static TextView await(Activity activity, View root, int id, String text) throws InterruptedException {
		TextView found = null;
		for (long end = System.currentTimeMillis() + 30000; found == null && System.currentTimeMillis() < end;) {
			Thread.sleep(25);
			idle(activity);
			found = find(root, id, text);
		}
		assertTrue(text + " not in " + StartTest.visibleTexts(root), found != null);
		return found;
	}

	/** Waits until the condition holds, running the main looper meanwhile. */
	public static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		return ServerRun.until(condition);
	}

	/** Taps the view as a user can: only when it is shown with a size on the screen. */
	public static void tap(View view) {
		assertTrue(view + " not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		view.performClick();
	}

	/** A finger's tap on the view's window, at its middle across and at the given part of its height. */
	public static void touch(View view, float down) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() * down;
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	public static TextView find(View view, int id, String text) {
		if ((id == 0 || view.getId() == id) && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
