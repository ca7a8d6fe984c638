/*
 * Posts a typhoon warning for one city to the server, saves that city, and checks the warning
 * panel on its page and the warnings list that the panel opens. The posting helper asserts HTTP
 * 200, so a rejected seed fails at once. The first test builds the main activity, clicks the
 * panel, builds the recorded UIWarningAty intent by hand, and inspects the single row through its
 * WarningViewHolder tag. The second test starts the list with no server and only an id extra of
 * 42, and expects it to finish at once.
 */
package com.nd.yuanweather.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.UIWarningAty;
import com.nd.yuanweather.adapter.WarningViewHolder;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ReplacementServer;
import server.WeatherModule;

/** A warning the weather office posts for a city shows on its weather page; the panel opens the warnings list. */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	private static void post(ReplacementServer server, JSONObject warning) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + WeatherModule.HOST + "/app/warning")
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		OutputStream out = c.getOutputStream();
		out.write(warning.toString().getBytes("UTF-8"));
		out.close();
		// Reading the code also sends the request. Asserting 200 makes a seed that the server
		// refused fail here, rather than later on the page.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void postedWarningOpensFromTheWeatherPage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ReplacementServer server = ReplacementServer.start();
		try {
			WeatherModule.install(server);
			// The city code matches the city saved below. The title, weather and color fields make
			// up the row title checked further down.
			post(server, new JSONObject().put("id", "w1").put("city", "101280101").put("cityName", "广州")
					.put("title", "广州市气象台").put("weather", "台风").put("weatherNo", "01").put("color", "橙色")
					.put("content", "预计今晚有台风登陆。").put("standard", "12小时内可能受热带气旋影响")
					.put("guide", "停止户外集体活动").put("time", "2026-12-14 08:00"));
			WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
			com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(context);
			CityInfo city = new CityInfo();
			city.setName("广州");
			city.setCode("101280101");
			int id = manager.getCalendarSource().saveCity(context, city, true);
			assertEquals(WeatherIcons.OK, manager.getCityWeatherSource().fetchWeather(context, "101280101", id, true, new CityWeatherInfo()));
			manager.refreshCityWeather(context, true); // as the city manager does after a change

			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			WeatherHomeFragment home = activity.getHomeFragment();
			WeatherView page = home.cityAdapter.getPageView(home.cityPager.getCurrentPage());
			// The panel is visible only if the posted warning came through the fetch and refresh
			// above.
			View panel = page.findViewById(R.id.warning_panel);
			assertEquals(View.VISIBLE, panel.getVisibility());
			assertEquals("台风", ((TextView) page.findViewById(R.id.warning_title)).getText().toString());

			panel.performClick();
			// Robolectric records the intent instead of launching the activity. The get consumes
			// the recorded intent.
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(UIWarningAty.class.getName(), opened.getComponent().getClassName());
			// Building the activity from the recorded intent carries over whatever extras the
			// panel set.
			UIWarningAty list = Robolectric.buildActivity(UIWarningAty.class, opened).setup().get();
			ListView listView = (ListView) list.findViewById(R.id.listview);
			// One warning was posted, so the list holds one row.
			assertEquals(1, listView.getAdapter().getCount());
			// A null convertView makes the adapter inflate a fresh row, whose tag is expected to
			// be its WarningViewHolder.
			View item = listView.getAdapter().getView(0, null, listView);
			WarningViewHolder holder = (WarningViewHolder) item.getTag();
			// The expected title joins the posted title, "发布", the weather, the colour and "预警",
			// in that order.
			assertEquals("广州市气象台发布台风橙色预警", holder.titleView.getText().toString());
			// the standard and the guide unfold on a tap
			assertEquals(View.VISIBLE, holder.standardsView.getVisibility());
			// Comparing the visibility before and after the tap keeps the test valid whichever
			// state the guide starts in.
			int before = holder.guideLayout.getVisibility();
			// The activity's click handler is called directly with position 0, without going
			// through the ListView's own click dispatch.
			list.onItemClick(listView, item, 0, 0);
			assertTrue(before != holder.guideLayout.getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aCityWithoutWarningsClosesTheList() {
		// Only an id extra of 42 is passed, and no server is started in this test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIWarningAty.class).putExtra("id", 42);
		UIWarningAty list = Robolectric.buildActivity(UIWarningAty.class, intent).setup().get();
		// isFinishing is true once the activity has called finish during setup.
		assertTrue(list.isFinishing());
	}
}
