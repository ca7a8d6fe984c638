package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoDeailAty;
import com.ralrazo.CommData.fortune.FortuneShengXiao;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import server.FortuneModule;
import server.ReplacementServer;
import server.WeatherModule;

/** The fortune pages: today's fortune of the stored profile from the server. */
@RunWith(RobolectricTestRunner.class)
public class UIFortuneMainAtyTest {
	private ReplacementServer server;
	private TimeZone zone;

	@Before
	public void start() throws Exception {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		Context context = RuntimeEnvironment.getApplication();
		PeopleParam people = new PeopleParam();
		people.lUid = AccountManager.getInstance(context).getValidUid();
		people.pepInfo = new PeopleInfo();
		people.pepInfo.sPersonName = "王五";
		people.pepInfo.sSex = "男";
		people.pepInfo.iYear = 1990;
		people.pepInfo.iMonth = 3;
		people.pepInfo.iDay = 15;
		people.pepInfo.iHour = 13;
		people.pepInfo.sLlHour = "未";
		assertTrue(WeatherBackgroundManager.getInstance(context).getFortuneService().savePeople(context, people));
	}

	@After
	public void stop() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	private UIFortuneMainAty open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIFortuneMainAty.class).putExtra("type", type);
		return Robolectric.buildActivity(UIFortuneMainAty.class, intent).setup().get();
	}

	@Test
	public void todayShowsTheProfilesFortune() throws Exception {
		UIFortuneMainAty activity = open(0);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.fortune_content_container);
		long end = System.currentTimeMillis() + 10000;
		while (content.getChildCount() == 0 && activity.findViewById(R.id.fortune_empty_root).getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(View.GONE, activity.findViewById(R.id.fortune_empty_root).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fortune_outlayer_scroll).getVisibility());
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void theZodiacButtonOpensASignsYearFromTheServer() throws Exception {
		UIFortuneMainAty activity = open(0);
		activity.findViewById(R.id.btn_shenxiao).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UIHLiShenXiaoAty.class.getName(), started.getComponent().getClassName());

		UIHLiShenXiaoAty zodiac = Robolectric.buildActivity(UIHLiShenXiaoAty.class, started).setup().get();
		GridView grid = (GridView) zodiac.findViewById(R.id.shengxiao_grid);
		grid.performItemClick(null, 4, 4);
		Intent detail = null;
		long end = System.currentTimeMillis() + 10000;
		while ((detail = shadowOf(zodiac).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(UIHLiShenXiaoDeailAty.class.getName(), detail.getComponent().getClassName());
		assertEquals("龙", detail.getStringExtra("shengxiao"));
		FortuneShengXiao year = (FortuneShengXiao) detail.getSerializableExtra("data");
		assertTrue(year.yunshi, year.yunshi.contains("属龙者"));
		// 辰 is earth, overcome by wood: its unlucky side is the east
		assertEquals("东方", year.baddir);
	}
}
