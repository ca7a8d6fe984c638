/*
 * Static lookup tables for profile display: icon drawables keyed by short strings, marital status
 * and occupation labels with their stage labels, and a list of icon resource ids.
 */
package com.nd.yuanweather.config;

import com.nd.yuanweather.R;

import java.util.HashMap;

public final class ProfileDictionary {

	/**
	 * Filled by the instance initializer of an anonymous HashMap subclass, so both entries exist
	 * once the class is loaded.
	 */
	public static final HashMap<String, Integer> iconMap = new HashMap<String, Integer>() {
		{
			put("one", R.drawable.rebate);
			put("bk", R.drawable.ic_launcher);
		}
	};

	public static final String[] maritalStatusNames = { "单身", "恋爱", "已婚" };

	/**
	 * Has one row per entry in maritalStatusNames, in the same order; for example, row 1 holds the
	 * three stages.
	 */
	public static final String[][] maritalStageNames = {
			{ "未恋爱过", "分手" }, { "初期", "中期", "成熟" }, { "刚结婚", "已孕", "已生" } };

	public static final String[] occupationNames = { "无业", "技术或基层",
			"管理者", "创业者" };

	/**
	 * Has four rows, matching the four occupationNames entries; row 0 holds three stages and each
	 * other row holds two.
	 */
	public static final String[][] occupationStageNames = {
			{ "学生", "失业中", "无固定工作" }, { "刚工作", "工作好几年" }, { "刚进公司", "有好几年了" },
			{ "个体", "大公司" } };

	public static final int[] iconResIds = { R.drawable.yeats_icon_invest,
			R.drawable.yeats_icon_loop_work, R.drawable.yeats_icon_debit,
			R.drawable.yeats_icon_love, R.drawable.yeats_icon_marryloose,
			R.drawable.yeats_icon_gain };
}
