package com.nd.yuanweather.scenelib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.yuanweather.AppInit;
import com.nd.calendar.common.ConfigUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;
import com.nd.yuanweather.scenelib.loader.SceneApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;
import server.SceneModule;

/**
 * A scene's details: a tap on a hot scene opens the detail pager, whose page loads the scene from the
 * scene server and shows its text; from the page a signed-in viewer comments and likes.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailFragmentTest {
	private ReplacementServer server;
	private SceneApiClient client;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		SceneModule.install(server);
		context = RuntimeEnvironment.getApplication();
		client = SceneApiClient.getInstance(context);
		AppInit.initImageLoader(context);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static StringBuilder dump(View view, StringBuilder out) {
		if (view instanceof TextView) out.append(view.getClass().getSimpleName()).append(':').append(((TextView) view).getText()).append(view.getId() == R.id.title ? "*" : "").append('|');
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	private static TextView findText(View view, int id, String text) {
		if ((id == 0 || view.getId() == id) && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String token(long uid) throws Exception {
		SceneModule.signIn("uap-" + uid, uid);
		StringBuilder out = new StringBuilder();
		assertEquals(0, client.loginByUapSid("uap-" + uid, 1, out));
		return new JSONObject(out.toString()).getString("access_token");
	}

	/** The author posts a scene with photo d1; the viewer is signed in as the app's sign-in leaves him. */
	private String postAndSignIn(long viewer) throws Exception {
		File photo = new File(context.getCacheDir(), "d1.jpg");
		try (FileOutputStream file = new FileOutputStream(photo)) {
			file.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		String author = token(7);
		StringBuilder out = new StringBuilder();
		assertEquals(200, client.uploadPhoto("d1", author, photo, out));
		assertEquals(0, client.createScene(new String[] {"d1"}, "116.4", "39.9", "101010100", "Park", "first snow", 1,
				null, null, null, 0, 0, 1, 1, author, out));
		String scene = new JSONObject(out.toString()).getString("scene_id");
		ConfigUtil.saveString(context, "user_info", new JSONObject().put("uid", viewer).put("nickname", "u" + viewer).toString());
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		SceneModule.signIn("uap-" + viewer, viewer);
		assertEquals(0, SceneApi.getInstance().saveAccessToken(context, viewer, "uap-" + viewer, out));
		return scene;
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** Waits until the laid-out screen shows the text (in a view of the id, 0 for any). */
	private static TextView await(Activity activity, int id, String text) throws InterruptedException {
		TextView found = null;
		for (int i = 0; i < 100 && found == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			layout(activity.getWindow().getDecorView());
			found = findText(activity.getWindow().getDecorView(), id, text);
		}
		assertTrue(dump(activity.getWindow().getDecorView(), new StringBuilder()).toString(), found != null);
		return found;
	}

	/** From the hot scenes, a tap on the first scene opens the detail pager; it returns once the page shows the text. */
	private ActivityController<SceneDetailNewAty> openFromHot() throws Exception {
		SceneHotActivity hot = Robolectric.buildActivity(SceneHotActivity.class).setup().get();
		TimeScrollListView list = (TimeScrollListView) hot.findViewById(R.id.timelist);
		ListAdapter adapter = list.getAdapter();
		FeedAdapter feed = (FeedAdapter) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
		for (int i = 0; i < 100 && feed.getItemCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.layout(0, 0, 480, 800);
		View row = feed.getView(0, null, list);
		((ViewGroup) row).getChildAt(0).performClick();
		Intent opened = shadowOf(hot).getNextStartedActivity();
		assertEquals(SceneDetailNewAty.class.getName(), opened.getComponent().getClassName());
		ActivityController<SceneDetailNewAty> detail = Robolectric.buildActivity(SceneDetailNewAty.class, opened).setup();
		await(detail.get(), R.id.title, "first snow");
		return detail;
	}

	@Test
	public void aTappedHotSceneOpensWithItsText() throws Exception {
		postAndSignIn(8);
		openFromHot();
	}

	@Test
	public void aCommentSentFromTheBarReachesTheScene() throws Exception {
		String scene = postAndSignIn(8);
		SceneDetailNewAty detail = openFromHot().get();

		((EditText) detail.findViewById(R.id.comment_input)).setText("lovely");
		detail.findViewById(R.id.comment_send).performClick();

		// the page scrolls the new comment in on its own frames: only the server is watched
		StringBuilder out = new StringBuilder();
		String author = token(7);
		JSONObject page = null;
		for (int i = 0; i < 100 && (page == null || page.getInt("cnt") == 0); i++) {
			Thread.sleep(50);
			assertEquals(0, client.getPhotoComments(scene, "d1", 0, null, 20, author, out));
			page = new JSONObject(out.toString());
		}
		assertEquals(1, page.getInt("cnt"));
		assertTrue(out.toString(), out.toString().contains("lovely"));
	}

	@Test
	public void aLikedSceneListsTheLikerUnderItsLikeTab() throws Exception {
		String scene = postAndSignIn(8);
		ActivityController<SceneDetailNewAty> controller = openFromHot();
		View page = controller.get().findViewById(R.id.list);
		page.findViewById(R.id.like_area).performClick();
		assertEquals(false, page.findViewById(R.id.like_icon).isEnabled());
		StringBuilder out = new StringBuilder();
		String author = token(7);
		for (int i = 0; i < 100 && (out.length() == 0 || new JSONArray(out.toString()).length() == 0); i++) {
			Thread.sleep(50);
			assertEquals(0, client.getPhotoDetail(scene, "d1", null, 0, 20, author, out));
		}
		assertEquals(1, new JSONArray(out.toString()).length());
		controller.pause().stop().destroy();

		// opened again, the page counts the like
		SceneDetailNewAty again = openFromHot().get();
		await(again, R.id.like_tab, "\u559c\u6b22 1");
	}
}
