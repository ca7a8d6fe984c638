package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lunar conversion, pillars, solar terms, festivals and leap months, checked against known dates. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarUtilTest {
	private final LunarCalendarUtil util = LunarCalendarUtil.getInstance();

	@Test
	public void springFestival2024IsFirstDayOfTheDragonYear() {
		LunarInfo info = util.getLunarInfo(new DateInfo(2024, 2, 10));
		assertEquals("甲", info.getTiangan());
		assertEquals("辰", info.getDizhi());
		assertEquals("龙", info.getShenxiao());
		assertEquals("正", info.getMonthname());
		assertEquals("初一", info.getDayname());
		// the day before still belongs to the rabbit year's twelfth month, and is New Year's Eve
		LunarInfo eve = util.getLunarInfo(new DateInfo(2024, 2, 9));
		assertEquals("卯", eve.dizhi);
		assertEquals("腊", eve.monthname);
		assertEquals("三十", eve.dayname);
		assertEquals("除夕", util.getFestivalInfo(new DateInfo(2024, 2, 9)).strNlFtv);
	}

	@Test
	public void leapMonthsAndRoundTrip() {
		assertEquals(2, util.getLeapMonth(2023));
		assertEquals(0, util.getLeapMonth(2024));
		assertEquals(29, util.getLeapDays(2023));
		DateInfo lunar = util.getLunar(new DateInfo(2023, 4, 1));
		assertTrue(lunar.isRunYue);
		assertEquals(2, lunar.month);
		assertEquals(11, lunar.day);
		DateInfo back = util.getSolarDate(lunar);
		assertEquals("2023-04-01", back.getDateTime("%04d-%02d-%02d"));
		assertTrue(util.getLunarInfo(new DateInfo(2023, 4, 1)).isLeepMonth());
	}

	@Test
	public void pillarsOfDayMonthAndHour() {
		assertEquals("戊午", util.getDayGanZhi(new DateInfo(2000, 1, 1)));
		// 2024-02-03 is before 立春 (Feb 4): month 丑 of the 癸卯 year; after it, 丙寅 of 甲辰
		assertEquals("乙丑", util.getMonthGanZhi(new DateInfo(2024, 2, 3)));
		assertEquals("丙寅", util.getMonthGanZhi(new DateInfo(2024, 2, 5)));
		// 甲 and 己 days start their hours at 甲子
		assertEquals("甲子", util.getHourGanZhi("甲", 0));
		assertEquals("丙寅", util.getHourGanZhi("甲", 4));
		DateInfo late = new DateInfo(2000, 1, 1);
		late.setHour(23);
		assertTrue(util.getFullLunarText(late).contains("己未"));
	}

	@Test
	public void solarTermsAndFestivals() {
		// the June solstice of 2020 fell at 05:43 Beijing time (the engine is within minutes)
		assertTrue(util.getSolarTermNearby(new DateInfo(2020, 6, 21)).startsWith("夏至 2020/06/21 05:"));
		assertTrue(util.getSolarTermNearby(new DateInfo(2020, 6, 10)).startsWith("夏至 2020/06/21"));
		FestivalInfo midAutumn = util.getFestivalInfo(new DateInfo(2025, 10, 6));
		assertEquals("中秋节", midAutumn.strNlFtv);
		assertEquals("", midAutumn.strGlFtv);
		assertEquals("冬至", util.getFestivalInfo(new DateInfo(2024, 12, 21)).strJqFtv);
		assertEquals("母亲节", util.getFestivalInfo(new DateInfo(2025, 5, 11)).strGlFtv);
		assertEquals("母亲节", LunarCalendarUtil.getFestivalByDate(new DateInfo(2025, 5, 11), util.getFestivalText(new DateInfo(2025, 5, 11))));
		DateInfo dragonBoat = util.getFestivalOfDate(0, "端午节", new DateInfo(2025, 1, 1), 1);
		assertEquals("2025-05-31", dragonBoat.getDateTime("%04d-%02d-%02d"));
		assertEquals(0, util.getFestivalOfDate(2, "不存在", new DateInfo(2025, 1, 1), 1).getYear());
		assertEquals(1984, util.getYearByGanZhi(1990, "甲子"));
	}

	@Test
	public void luckyHoursFollowTheDayBranch() {
		// 2000-01-01 is a 午 day: 青龙 at 申, so 子 is 金匮 (lucky) and 寅 is 白虎 (unlucky)
		ArrayList<String> hours = util.getShiChenList(new DateInfo(2000, 1, 1));
		assertEquals(12, hours.size());
		assertEquals("壬子 吉", hours.get(0));
		assertFalse(hours.get(2).endsWith("吉"));
	}
}
