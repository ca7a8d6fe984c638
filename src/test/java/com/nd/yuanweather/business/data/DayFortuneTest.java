package com.nd.yuanweather.business.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.yuanweather.business.almanac.WeatherDataServiceImpl;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import server.FortuneModule;
import server.ReplacementServer;
import server.WeatherModule;

/**
 * My fortune of the day: the fortune source asks the server replacement for the stored birth
 * profile's day, keeps the last answer, and answers that day again from what it kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DayFortuneTest {
	private ReplacementServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		WeatherModule.install(server);
		FortuneModule.install(server);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static PeopleParam person(int year, int month, int day) {
		PeopleParam people = new PeopleParam();
		people.pepInfo = new PeopleInfo();
		people.pepInfo.sPersonName = "张三";
		people.pepInfo.sSex = "男";
		people.pepInfo.iYear = year;
		people.pepInfo.iMonth = month;
		people.pepInfo.iDay = day;
		people.pepInfo.iHour = 7;
		people.pepInfo.sLlHour = "辰";
		return people;
	}

	@Test
	public void theDayFortuneComesFromTheServerForTheBirthDataAndIsKept() {
		FortuneCalculator fortunes = new FortuneCalculator();
		fortunes.init(new WeatherDataServiceImpl(context), context);
		Date today = fortunes.getServerDate();
		assertNotNull(today);

		// Born before the beginning of spring: the year before's sign.
		assertEquals("己巳木", fortunes.getDayFortune(context, person(1990, 1, 20), today).dzFateInfo.sBzFate);
		DayFortuneStreamInfo info = fortunes.getDayFortune(context, person(1990, 5, 20), today);
		assertNotNull(info);
		assertEquals("庚午土", info.dzFateInfo.sBzFate);
		assertTrue(info.sYsJp, info.sYsJp.startsWith("今日运势"));
		int stars = FortuneCalculator.calcScore(info.palaceValue, 1);
		assertTrue(stars >= 1 && stars <= 5);

		server.stop();
		server = null;
		DayFortuneStreamInfo kept = fortunes.getDayFortune(context, person(1990, 5, 20), today);
		assertNotNull(kept);
		assertEquals(info.sYsJp, kept.sYsJp);
		assertNull(fortunes.getDayFortune(context, person(1991, 5, 20), today));
	}
}
