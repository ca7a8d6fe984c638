/*
 * Sets up a ReplacementServer with WeatherModule and FortuneModule, renames each network
 * connection, and drives a FortuneCalculator initialised with a WeatherDataServiceImpl.
 * getServerDate supplies the day that getDayFortune, getWeeklyLuck and getYunShiFortune ask about,
 * for a birth profile built by person. Once the server is stopped, the kept day answer is served
 * again for the same profile, while a different profile gets null. The second test plants a stored
 * server date from yesterday in ConfigHelper and expects getServerDate to ask the server again.
 */
package com.nd.yuanweather.business.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.business.almanac.WeatherDataServiceImpl;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.ralrazo.CommData.fortune.WeeklyLuck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

import server.FortuneModule;
import server.ReplacementServer;
import server.WeatherModule;

/**
 * My fortune by day, week and month: the fortune source asks the server replacement for the birth
 * profile's day, week and month, keeps the last day answer and answers that day again from it.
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
		// connections named as on a device
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each connection's type name is set by reflection: WIFI for the Wi-Fi type and MOBILE for
		// any other.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stop() {
		// The null check covers the test that stops the server itself.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Name, sex, hour 7 and its double-hour stay fixed, so tests vary only the birth date.
	 */
	private static PeopleParam person(int year, int month, int day) {
		return person("张三", "男", year, month, day, 7, "辰");
	}

	/** A birth profile: name, sex, date, hour and its double-hour by name (-1 and "": not given). */
	public static PeopleParam person(String name, String sex, int year, int month, int day, int hour, String llHour) {
		// Only pepInfo is filled; other PeopleParam fields keep their defaults, and callers such
		// as the sync test set lUid themselves.
		PeopleParam people = new PeopleParam();
		people.pepInfo = new PeopleInfo();
		people.pepInfo.sPersonName = name;
		people.pepInfo.sSex = sex;
		people.pepInfo.iYear = year;
		people.pepInfo.iMonth = month;
		people.pepInfo.iDay = day;
		people.pepInfo.iHour = hour;
		people.pepInfo.sLlHour = llHour;
		return people;
	}

	@Test
	public void dayWeekAndMonthFortunesComeFromTheServerForTheBirthData() {
		FortuneCalculator fortunes = new FortuneCalculator();
		fortunes.init(new WeatherDataServiceImpl(context), context);
		// The server's date, not the device clock, is the day passed to every fortune call below.
		Date today = fortunes.getServerDate();
		assertNotNull(today);

		// Born before the beginning of spring: the year before's sign.
		assertEquals("己巳木", fortunes.getDayFortune(context, person(1990, 1, 20), today).dzFateInfo.sBzFate);
		DayFortuneStreamInfo info = fortunes.getDayFortune(context, person(1990, 5, 20), today);
		assertNotNull(info);
		// The same year, born after the beginning of spring, gets that year's own sign.
		assertEquals("庚午土", info.dzFateInfo.sBzFate);
		assertTrue(info.sYsJp, info.sYsJp.startsWith("今日运势"));
		// The test only bounds the stars that calcScore makes from the palace value to the range 1
		// to 5.
		int stars = FortuneCalculator.calcScore(info.palaceValue, 1);
		assertTrue(stars >= 1 && stars <= 5);


		FortuneStreamInfo month = fortunes.getYunShiFortune(context, person(1990, 5, 20), today);
		assertNotNull(month);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		// The month answer holds one value per day of the server date's month, for example 30 for
		// a 30-day month, and one explanation.
		assertEquals(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), month.vecChildJxValue.size());
		assertEquals(1, month.vecYunShiExp.size());
		WeeklyLuck week = fortunes.getWeeklyLuck(context, person(1990, 5, 20), today);
		assertNotNull(week);
		// The week answer holds seven values.
		assertEquals(7, week.vecJxValue.size());

		// From here nothing answers, so the calls that follow show what was kept.
		server.stop();
		server = null;
		DayFortuneStreamInfo kept = fortunes.getDayFortune(context, person(1990, 5, 20), today);
		assertNotNull(kept);
		assertEquals(info.sYsJp, kept.sYsJp);
		// A different birth year misses the kept answer and gets null.
		assertNull(fortunes.getDayFortune(context, person(1991, 5, 20), today));
	}

	/** A server date kept from yesterday is asked again today, not served as today's. */
	@Test
	public void aServerDateKeptFromYesterdayIsAskedAgain() {
		FortuneCalculator fortunes = new FortuneCalculator();
		fortunes.init(new WeatherDataServiceImpl(context), context);
		Date today = fortunes.getServerDate();
		// Yesterday is taken from the device clock, while the stored date is the server date minus
		// 24 hours; both are formatted by CommonUtils.formatDate.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		ConfigHelper config = ConfigHelper.getInstance(context);
		config.putString("server_date_save_time", CommonUtils.formatDate(yesterday.getTime()));
		config.putString("server_date", CommonUtils.formatDate(new Date(today.getTime() - 24 * 3600 * 1000L)));
		// commit writes both values before getServerDate reads them.
		config.commit();
		// A day-old stored date would differ from the first answer by 24 hours, so equality shows
		// it was not served.
		assertEquals(today, fortunes.getServerDate());
	}
}
