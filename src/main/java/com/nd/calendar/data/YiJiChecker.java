package com.nd.calendar.data;

import android.database.Cursor;

import com.nd.calendar.util.LunarCalendarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.List;

/**
 * The almanac's yi (suitable) and ji (unsuitable) of a day, read from the bundled database's yiji
 * table by the day's officer (建除, from the month and day branches), with the auspicious gods
 * 天德/月德 and their combinations and the month's clash 月破.
 */
public class YiJiChecker {
	/** 天德 of the months 寅..丑: a stem or branch that the day's stem or branch meets. */
	private static final String[] TIAN_DE = { "丁", "申", "壬", "辛", "亥", "甲", "癸", "寅", "丙", "乙", "巳", "庚" };
	private static final String[] TIAN_DE_HE = { "壬", "巳", "丁", "丙", "寅", "己", "戊", "亥", "辛", "庚", "申", "乙" };
	/** 月德 and 月德合 by the month branch's triad: 寅午戌 丙/辛, 申子辰 壬/丁, 亥卯未 甲/己, 巳酉丑 庚/乙. */
	private static final String[] YUE_DE = { "丙", "甲", "壬", "庚", "丙", "甲", "壬", "庚", "丙", "甲", "壬", "庚" };
	private static final String[] YUE_DE_HE = { "辛", "己", "丁", "乙", "辛", "己", "丁", "乙", "辛", "己", "丁", "乙" };

	private DatabaseHelper dbHelper;

	public void setDatabaseHelper(DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public DatabaseHelper getDatabaseHelper() {
		return dbHelper;
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	/** The day's officer (建, 除 ...) from its month and day pillars. */
	private static String officer(DateInfo d) {
		LunarCalendarUtil cal = LunarCalendarUtil.getInstance();
		int month = LunarCalendarUtil.indexOfBranch(cal.getMonthGanZhi(d).substring(1));
		int day = LunarCalendarUtil.indexOfBranch(cal.getDayGanZhi(d).substring(1));
		return LunarCalendarUtil.getDayOfficer(month, day);
	}

	/** Fills yi and ji; false when the database has no row for the day. */
	public boolean fillYi(DateInfo d, YjcInfo yjc) {
		if (dbHelper == null) {
			return false;
		}
		Cursor c = dbHelper.query("select sYi, sJi from yiji where sJianChu=" + quote(officer(d)));
		if (c == null) {
			return false;
		}
		try {
			if (!c.moveToNext()) {
				return false;
			}
			yjc.setStrYi(c.getString(0));
			yjc.setStrJi(c.getString(1));
			return true;
		} finally {
			c.close();
		}
	}

	/** Fills yi and ji, the gods of the day and the week of the year. */
	public boolean fillYiJi(DateInfo d, YjcInfo yjc) {
		if (!fillYi(d, yjc)) {
			return false;
		}
		LunarCalendarUtil cal = LunarCalendarUtil.getInstance();
		String month = cal.getMonthGanZhi(d);
		String day = cal.getDayGanZhi(d);
		int m = (LunarCalendarUtil.indexOfBranch(month.substring(1)) + 10) % 12; // 寅 is 0
		StringBuilder ji = new StringBuilder();
		if (day.contains(TIAN_DE[m])) {
			ji.append("天德 ");
		}
		if (day.contains(TIAN_DE_HE[m])) {
			ji.append("天德合 ");
		}
		if (day.startsWith(YUE_DE[m])) {
			ji.append("月德 ");
		}
		if (day.startsWith(YUE_DE_HE[m])) {
			ji.append("月德合 ");
		}
		yjc.setStrJiSheng(ji.toString().trim());
		yjc.setStrXiongSheng("破".equals(officer(d)) ? "月破" : "");
		yjc.setStrTaiSheng("");
		yjc.setWeekOfYear(String.format("第%d周", cal.getNthWeekInYear(false, d)));
		return true;
	}

	/** Replaces a plain title ("结婚典礼") by its almanac item ("嫁娶") in hint. */
	public boolean translateTitle(String title, StringBuilder hint) {
		if (dbHelper == null) {
			return false;
		}
		Cursor c = dbHelper.query("select sItem from yiji_title where sTitle=" + quote(title));
		if (c == null) {
			return false;
		}
		try {
			if (c.moveToNext()) {
				hint.append(c.getString(0));
				return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	/**
	 * Fills yjc for the day; true when item is among its yi (doMatch) or not among its ji.
	 */
	public boolean matchDay(DateInfo d, YjcInfo yjc, String item, boolean doMatch) {
		if (!fillYiJi(d, yjc)) {
			return false;
		}
		return doMatch ? yjc.getStrYi().contains(item) : !yjc.getStrJi().contains(item);
	}

	private int collect(String column, List<String> out) {
		if (dbHelper == null) {
			return 0;
		}
		Cursor c = dbHelper.query("select " + column + " from yiji");
		if (c == null) {
			return 0;
		}
		try {
			while (c.moveToNext()) {
				for (String s : c.getString(0).split(" ")) {
					if (s.length() > 0 && !"诸事不宜".equals(s) && !out.contains(s)) {
						out.add(s);
					}
				}
			}
		} finally {
			c.close();
		}
		return out.size();
	}

	/** Adds every yi item of the almanac to items; returns their number. */
	public int countYi(List<String> items) {
		return collect("sYi", items);
	}

	/** Adds every ji item of the almanac to items; returns their number. */
	public int countJi(List<String> items) {
		return collect("sJi", items);
	}

	/**
	 * Adds the explanation of each item (items[i], shown as titles[i]) of almanac field nItem from the
	 * yiji_explain table; false when none is found.
	 */
	public boolean fillExplain(int nItem, String[] items, String[] titles, List<com.ralrazo.CommData.HuangLiExplainInfo> out) {
		if (dbHelper == null || items == null) {
			return false;
		}
		boolean found = false;
		for (int i = 0; i < items.length; i++) {
			Cursor c = dbHelper.query("select sModern, sDescribe from yiji_explain where nItem=" + nItem + " and sItem=" + quote(items[i]));
			if (c == null) {
				continue;
			}
			try {
				if (c.moveToNext()) {
					out.add(new com.ralrazo.CommData.HuangLiExplainInfo(c.getString(0), items[i], c.getString(1), i < titles.length ? titles[i] : items[i]));
					found = true;
				}
			} finally {
				c.close();
			}
		}
		return found;
	}
}
