/*
 * Stand-in for the native lunar calendar engine (library "CppCalendar29", which can't be had): the
 * same calls in Java. Lunar dates come from ICU4J's ChineseCalendar and solar terms from ICU4J's
 * sun position (CalendarAstronomer); the stem-branch cycles, festivals and lucky hours are worked
 * out here. Dates are read as China time (GMT+8).
 */
package com.ralrazo.Jni;

import com.ibm.icu.impl.CalendarAstronomer;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;

public class CalendarJni {
	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");
	private static final long DAY = 24L * 3600 * 1000;
	/** ChineseCalendar's EXTENDED_YEAR minus the Gregorian number of the same lunar year. */
	private static final int EXT_OFFSET = 2637;

	static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/** Solar terms by sun longitude, index k at k * 15 degrees. */
	static final String[] TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
			"秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰" };

	/** Traditional (lunar) festivals, type 0: name, lunar month, day (day 0: last day of the month). */
	static final Object[][] LUNAR_FESTIVALS = { { "春节", 1, 1 }, { "元宵节", 1, 15 }, { "姊妹节", 3, 15 }, { "端午节", 5, 5 },
			{ "龙船节", 5, 25 }, { "火把节", 6, 24 }, { "七夕情人节", 7, 7 }, { "中元节", 7, 15 }, { "中秋节", 8, 15 },
			{ "重阳节", 9, 9 }, { "苗年", 10, 1 }, { "下元节", 10, 15 }, { "腊八节", 12, 8 }, { "小年", 12, 23 }, { "除夕", 12, 0 } };
	/** Other days, type 2: name, month, day; day below 0 is the -day-th Thursday (感恩节). */
	static final Object[][] SOLAR_FESTIVALS = { { "元旦", 1, 1 }, { "情人节", 2, 14 }, { "妇女节", 3, 8 }, { "植树节", 3, 12 },
			{ "愚人节", 4, 1 }, { "劳动节", 5, 1 }, { "青年节", 5, 4 }, { "儿童节", 6, 1 }, { "香港回归纪念日", 7, 1 },
			{ "中共诞辰", 7, 1 }, { "国庆节", 10, 1 }, { "辛亥革命纪念日", 10, 10 }, { "彝族年", 11, 20 }, { "平安夜", 12, 24 },
			{ "圣诞节", 12, 25 }, { "感恩节", 11, -4 } };

	public CalendarJni(String libraryName) {
	}

	// ---- conversions ----

	private static long millis(int y, int m, int d, int h, int min) {
		GregorianCalendar g = new GregorianCalendar(CHINA);
		g.clear();
		g.set(y, m - 1, d, h, min, 0);
		return g.getTimeInMillis();
	}

	private static DateInfo gregorian(long t) {
		GregorianCalendar g = new GregorianCalendar(CHINA);
		g.setTimeInMillis(t);
		DateInfo d = new DateInfo(g.get(GregorianCalendar.YEAR), g.get(GregorianCalendar.MONTH) + 1,
				g.get(GregorianCalendar.DAY_OF_MONTH));
		d.hour = g.get(GregorianCalendar.HOUR_OF_DAY);
		d.minute = g.get(GregorianCalendar.MINUTE);
		return d;
	}

	private static ChineseCalendar chinese(DateInfo d) {
		ChineseCalendar c = new ChineseCalendar(CHINA);
		c.setTimeInMillis(millis(d.year, d.month, d.day, 12, 0));
		return c;
	}

	/** Gregorian date to lunar date: year (Gregorian number of the lunar year), month, day, leap flag. */
	public DateInfo Lunar(DateInfo d) {
		ChineseCalendar c = chinese(d);
		DateInfo l = new DateInfo(c.get(ChineseCalendar.EXTENDED_YEAR) - EXT_OFFSET, c.get(ChineseCalendar.MONTH) + 1,
				c.get(ChineseCalendar.DAY_OF_MONTH));
		l.isRunYue = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		l.hour = d.hour;
		l.minute = d.minute;
		return l;
	}

	private static long lunarStart(int year, int month, boolean leap) {
		ChineseCalendar c = new ChineseCalendar(CHINA);
		c.clear();
		c.set(ChineseCalendar.EXTENDED_YEAR, year + EXT_OFFSET);
		c.set(ChineseCalendar.MONTH, month - 1);
		c.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
		c.set(ChineseCalendar.DAY_OF_MONTH, 1);
		c.set(ChineseCalendar.HOUR_OF_DAY, 12);
		return c.getTimeInMillis();
	}

	/** Lunar date (isRunYue for the leap month) to Gregorian date. */
	public DateInfo GetGlDate(DateInfo l) {
		DateInfo d = gregorian(lunarStart(l.year, l.month, l.isRunYue) + (l.day - 1) * DAY);
		d.hour = l.hour;
		d.minute = l.minute;
		return d;
	}

	/** 29 or 30: the month has a 30th day when the day 29 days after its first is still in it. */
	private static int monthLength(int year, int month, boolean leap) {
		ChineseCalendar c = new ChineseCalendar(CHINA);
		c.setTimeInMillis(lunarStart(year, month, leap) + 29 * DAY);
		return c.get(ChineseCalendar.DAY_OF_MONTH) == 30 ? 30 : 29;
	}

	/** Days of the (ordinary) lunar month. */
	public int MonthDays(int year, int month) {
		return monthLength(year, month, false);
	}

	/** The lunar year's leap month, 0 when it has none. */
	public int GetLeapMonth(int year) {
		for (int m = 1; m <= 12; m++) {
			ChineseCalendar c = new ChineseCalendar(CHINA);
			c.setTimeInMillis(lunarStart(year, m, true));
			if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && c.get(ChineseCalendar.MONTH) == m - 1) {
				return m;
			}
		}
		return 0;
	}

	/** Days of the lunar year's leap month, 0 when it has none. */
	public int GetLeapDays(int year) {
		int m = GetLeapMonth(year);
		return m == 0 ? 0 : monthLength(year, m, true);
	}

	// ---- names ----

	static String dayName(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS[(day - 1) % 10];
	}

	private LunarInfo lunarInfo(DateInfo d, int yearIndex) {
		DateInfo l = Lunar(d);
		LunarInfo info = new LunarInfo();
		info.tiangan = STEMS[yearIndex % 10];
		info.dizhi = BRANCHES[yearIndex % 12];
		info.shenxiao = ANIMALS[yearIndex % 12];
		info.monthname = MONTHS[l.month - 1];
		info.dayname = dayName(l.day);
		info.isLeepMonth = l.isRunYue;
		return info;
	}

	/** Lunar names of the date; the year's stem, branch and animal change at the lunar new year. */
	public LunarInfo GetLunarInfoByYanLi(DateInfo d) {
		return lunarInfo(d, cycle(Lunar(d).year - 4));
	}

	/** As GetLunarInfoByYanLi, but the year's stem, branch and animal change at 立春. */
	public LunarInfo GetLunarInfoByYanLiEx(DateInfo d) {
		return lunarInfo(d, cycle(solarYear(d) - 4));
	}

	private static int cycle(int n) {
		return ((n % 60) + 60) % 60;
	}

	// ---- solar terms and pillars ----

	/** Sun longitude in degrees at time t. */
	static double sunLongitude(long t) {
		return Math.toDegrees(new CalendarAstronomer(t).getSunLongitude());
	}

	/** The first moment at or after t when the sun reaches longitude deg. */
	static long termTime(long t, double deg) {
		return new CalendarAstronomer(t).getSunTime(Math.toRadians(deg), true);
	}

	/** The year whose 立春 (315 degrees) starts the pillar year in which d falls. */
	static int solarYear(DateInfo d) {
		long t = millis(d.year, d.month, d.day, d.hour, d.minute);
		long lichun = termTime(millis(d.year, 1, 1, 0, 0), 315);
		return t >= lichun ? d.year : d.year - 1;
	}

	/** Day pillar; from 23:00 the next day's. */
	public String GetLlGZDay(DateInfo d) {
		long days = Math.floorDiv(millis(d.year, d.month, d.day, 12, 0) - millis(1900, 1, 1, 12, 0), DAY);
		if (d.hour >= 23) {
			days++;
		}
		int i = cycle((int) (days + 10)); // 1900-01-01 was 甲戌, cycle day 10
		return STEMS[i % 10] + BRANCHES[i % 12];
	}

	/** Month pillar; months begin at the twelve 节 terms, 寅 at 立春. */
	public String GetLlGZMonth(DateInfo d) {
		long t = millis(d.year, d.month, d.day, d.hour, d.minute);
		int m = (int) Math.floor(((sunLongitude(t) - 315 + 720) % 360) / 30);
		int yearStem = cycle(solarYear(d) - 4) % 10;
		return STEMS[(yearStem * 2 + 2 + m) % 10] + BRANCHES[(2 + m) % 12];
	}

	/** Hour pillar for the day stem and the hour's branch. */
	public String GetLlGZHour(String dayStem, String branch) {
		int s = indexOf(STEMS, dayStem), b = indexOf(BRANCHES, branch);
		return STEMS[(s * 2 + b) % 10] + branch;
	}

	static int indexOf(String[] a, String s) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(s)) {
				return i;
			}
		}
		return 0;
	}

	/** The solar term on or after the date (its time from midnight on): "立冬 2026/11/07 17:04". */
	public String GetBefOrAferJieQi(DateInfo d) {
		long t = millis(d.year, d.month, d.day, 0, 0);
		int k = (int) Math.ceil(sunLongitude(t) / 15 - 1e-9) % 24;
		long when = termTime(t, k * 15);
		DateInfo w = gregorian(when);
		return TERMS[k] + " " + w.getDateTime("%04d/%02d/%02d %02d:%02d");
	}

	/** The name of the solar term falling on the date, or "". */
	static String termOn(DateInfo d) {
		long t = millis(d.year, d.month, d.day, 0, 0);
		int k = (int) Math.ceil(sunLongitude(t) / 15 - 1e-9) % 24;
		return termTime(t, k * 15) < t + DAY ? TERMS[k] : "";
	}

	// ---- festivals ----

	private static int weekday(int y, int m, int d) {
		GregorianCalendar g = new GregorianCalendar(CHINA);
		g.clear();
		g.set(y, m - 1, d);
		return g.get(GregorianCalendar.DAY_OF_WEEK) - 1; // 0 Sunday
	}

	/** Gregorian day of the n-th given weekday (0 Sunday) of the month. */
	private static int nthWeekday(int y, int m, int wd, int n) {
		return 1 + (wd - weekday(y, m, 1) + 7) % 7 + 7 * (n - 1);
	}

	/**
	 * The day's festivals: lunar (strNlFtv), Gregorian with the weekday-bound ones (strGlFtv) and
	 * its solar term (strJqFtv), several joined by spaces, "" for none.
	 */
	public FestivalInfo GetFestivalInfo(DateInfo d, boolean lunar) {
		FestivalInfo f = new FestivalInfo();
		DateInfo l = Lunar(d);
		StringBuilder nl = new StringBuilder();
		if (!l.isRunYue) {
			for (Object[] e : LUNAR_FESTIVALS) {
				int m = (Integer) e[1], day = (Integer) e[2];
				if (m == l.month && (day == l.day || (day == 0 && l.day == monthLength(l.year, m, false)))) {
					append(nl, (String) e[0]);
				}
			}
		}
		StringBuilder gl = new StringBuilder();
		for (Object[] e : SOLAR_FESTIVALS) {
			int m = (Integer) e[1], day = (Integer) e[2];
			if (m == d.month && (day == d.day || (day < 0 && nthWeekday(d.year, m, 4, -day) == d.day))) {
				append(gl, (String) e[0]);
			}
		}
		if (d.month == 5 && nthWeekday(d.year, 5, 0, 2) == d.day) {
			append(gl, "母亲节");
		}
		if (d.month == 6 && nthWeekday(d.year, 6, 0, 3) == d.day) {
			append(gl, "父亲节");
		}
		f.strJqFtv = termOn(d);
		if ("清明".equals(termOn(new DateInfo(gregorian(millis(d.year, d.month, d.day, 12, 0) + DAY))))) {
			append(nl, "寒食节");
		}
		f.strNlFtv = nl.toString();
		f.strGlFtv = gl.toString();
		return f;
	}

	private static void append(StringBuilder sb, String s) {
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(s);
	}

	/**
	 * Gregorian date of the festival name of group type (0 traditional, 1 solar term, 2 other days)
	 * in the y-th year counted from date's year (1 is that year); year 0 when there is none.
	 */
	public DateInfo FestivalOfDateForType(int type, String name, DateInfo date, int y) {
		int year = date.year + y - 1;
		if (type == 0) {
			if ("寒食节".equals(name)) {
				DateInfo q = FestivalOfDateForType(1, "清明", new DateInfo(year, 1, 1), 1);
				return q.year == 0 ? q : gregorian(millis(q.year, q.month, q.day, 12, 0) - DAY);
			}
			for (Object[] e : LUNAR_FESTIVALS) {
				if (e[0].equals(name)) {
					int m = (Integer) e[1], day = (Integer) e[2];
					if (day == 0) {
						day = monthLength(year, m, false);
					}
					DateInfo l = new DateInfo(year, m, day);
					return GetGlDate(l);
				}
			}
		} else if (type == 1) {
			int k = indexOf(TERMS, name);
			if (TERMS[k].equals(name)) {
				return gregorian(termTime(millis(year, 1, 1, 0, 0), k * 15));
			}
		} else {
			for (Object[] e : SOLAR_FESTIVALS) {
				if (e[0].equals(name)) {
					int m = (Integer) e[1], day = (Integer) e[2];
					return new DateInfo(year, m, day > 0 ? day : nthWeekday(year, m, 4, -day));
				}
			}
		}
		return new DateInfo();
	}

	/** The Gregorian year nearest to year whose stem-branch is ganZhi. */
	public int GetYearByGanZhi(int year, String ganZhi) {
		int s = indexOf(STEMS, ganZhi.substring(0, 1)), b = indexOf(BRANCHES, ganZhi.substring(1));
		int target = -1;
		for (int i = 0; i < 60; i++) {
			if (i % 10 == s && i % 12 == b) {
				target = i;
			}
		}
		int base = year - cycle(year - 4) + target; // the year of that cycle position in year's cycle
		if (base - year > 30) {
			base -= 60;
		} else if (year - base >= 30) {
			base += 60;
		}
		return base;
	}

	/** Week of the year (week 1 holds 1 January); weeks start on Sunday when sundayFirst. */
	public int GetNWeekInYear(boolean sundayFirst, DateInfo d) {
		GregorianCalendar g = new GregorianCalendar(CHINA);
		g.clear();
		g.set(d.year, d.month - 1, d.day);
		int dayOfYear = g.get(GregorianCalendar.DAY_OF_YEAR) - 1;
		int first = weekday(d.year, 1, 1);
		int offset = sundayFirst ? first : (first + 6) % 7;
		return (dayOfYear + offset) / 7 + 1;
	}

	/**
	 * The twelve two-hour periods of the day from 子, each "stem-branch 吉" or "stem-branch 凶" as
	 * its god is of the yellow (吉) or black path; 青龙 starts at 申 on 子 and 午 days, two
	 * branches later for each following day branch.
	 */
	public ArrayList<String> GetTimeJX(DateInfo d) {
		String day = GetLlGZDay(d);
		int dayBranch = indexOf(BRANCHES, day.substring(1));
		int start = (8 + 2 * (dayBranch % 6)) % 12;
		boolean[] yellow = { true, true, false, false, true, true, false, true, false, false, true, false };
		ArrayList<String> list = new ArrayList<String>();
		for (int h = 0; h < 12; h++) {
			list.add(GetLlGZHour(day.substring(0, 1), BRANCHES[h]) + " " + (yellow[(h - start + 12) % 12] ? "吉" : "凶"));
		}
		return list;
	}
}
