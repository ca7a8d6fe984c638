/*
 * Plain holder for one almanac day: text fields plus an array and a list, each with a getter and a
 * setter and no other logic. Nothing is computed or checked here. Every field starts null and
 * holds whatever the filling code sets, so a reader must expect null for any value not yet filled.
 */
package com.ralrazo.CommData;

/**
 * One almanac day: yi/ji, lucky gods and directions, clash, officer, mansion, pillars and the
 * lucky/unlucky two-hour periods.
 */
public class YjcInfo {
	/**
	 * The field keeps the very array passed to the setter, and the getter hands that same array
	 * out. A change made through either side therefore shows in both.
	 */
	private String[] arrayJiXHours;
	/**
	 * Declared as ArrayList rather than List, so every caller of the getter and setter is bound to
	 * that class. Like the array, the list is shared by reference rather than copied.
	 */
	private java.util.ArrayList<String> arrayJiXiong;
	private String str28Star;
	private String strBaZi;
	private String strCaiShen;
	private String strChineseEra;
	private String strChong;
	private String strFuShen;
	private String strJi;
	private String strJiSheng;
	private String strJianChu;
	private String strJieQi;
	private String strMenVIP;
	private String strNoliInfo;
	private String strPenZu;
	private String strTaiSheng;
	private String strWomenVIP;
	private String strXiShen;
	private String strXiongSheng;
	private String strYi;
	/**
	 * Kept as text rather than a number, so its format is whatever the filling code chose.
	 */
	private String weekOfYear;

	public String[] getArrayJiXHours() {
		return arrayJiXHours;
	}

	/**
	 * No length is checked, so an array of any size, or null, is stored as given.
	 */
	public void setArrayJiXHours(String[] arrayJiXHours) {
		this.arrayJiXHours = arrayJiXHours;
	}

	public java.util.ArrayList<String> getArrayJiXiong() {
		return arrayJiXiong;
	}

	/**
	 * Stores the caller's own list, so a later add or clear by that caller changes what
	 * getArrayJiXiong returns.
	 */
	public void setArrayJiXiong(java.util.ArrayList<String> arrayJiXiong) {
		this.arrayJiXiong = arrayJiXiong;
	}

	public String getStr28Star() {
		return str28Star;
	}

	public void setStr28Star(String str28Star) {
		this.str28Star = str28Star;
	}

	public String getStrBaZi() {
		return strBaZi;
	}

	public void setStrBaZi(String strBaZi) {
		this.strBaZi = strBaZi;
	}

	public String getStrCaiShen() {
		return strCaiShen;
	}

	public void setStrCaiShen(String strCaiShen) {
		this.strCaiShen = strCaiShen;
	}

	public String getStrChineseEra() {
		return strChineseEra;
	}

	public void setStrChineseEra(String strChineseEra) {
		this.strChineseEra = strChineseEra;
	}

	public String getStrChong() {
		return strChong;
	}

	public void setStrChong(String strChong) {
		this.strChong = strChong;
	}

	public String getStrFuShen() {
		return strFuShen;
	}

	public void setStrFuShen(String strFuShen) {
		this.strFuShen = strFuShen;
	}

	public String getStrJi() {
		return strJi;
	}

	public void setStrJi(String strJi) {
		this.strJi = strJi;
	}

	public String getStrJiSheng() {
		return strJiSheng;
	}

	public void setStrJiSheng(String strJiSheng) {
		this.strJiSheng = strJiSheng;
	}

	public String getStrJianChu() {
		return strJianChu;
	}

	public void setStrJianChu(String strJianChu) {
		this.strJianChu = strJianChu;
	}

	public String getStrJieQi() {
		return strJieQi;
	}

	public void setStrJieQi(String strJieQi) {
		this.strJieQi = strJieQi;
	}

	public String getStrMenVIP() {
		return strMenVIP;
	}

	public void setStrMenVIP(String strMenVIP) {
		this.strMenVIP = strMenVIP;
	}

	public String getStrNoliInfo() {
		return strNoliInfo;
	}

	public void setStrNoliInfo(String strNoliInfo) {
		this.strNoliInfo = strNoliInfo;
	}

	public String getStrPenZu() {
		return strPenZu;
	}

	public void setStrPenZu(String strPenZu) {
		this.strPenZu = strPenZu;
	}

	public String getStrTaiSheng() {
		return strTaiSheng;
	}

	public void setStrTaiSheng(String strTaiSheng) {
		this.strTaiSheng = strTaiSheng;
	}

	public String getStrWomenVIP() {
		return strWomenVIP;
	}

	public void setStrWomenVIP(String strWomenVIP) {
		this.strWomenVIP = strWomenVIP;
	}

	public String getStrXiShen() {
		return strXiShen;
	}

	public void setStrXiShen(String strXiShen) {
		this.strXiShen = strXiShen;
	}

	public String getStrXiongSheng() {
		return strXiongSheng;
	}

	public void setStrXiongSheng(String strXiongSheng) {
		this.strXiongSheng = strXiongSheng;
	}

	public String getStrYi() {
		return strYi;
	}

	public void setStrYi(String strYi) {
		this.strYi = strYi;
	}

	public String getWeekOfYear() {
		return weekOfYear;
	}

	public void setWeekOfYear(String weekOfYear) {
		this.weekOfYear = weekOfYear;
	}
}
