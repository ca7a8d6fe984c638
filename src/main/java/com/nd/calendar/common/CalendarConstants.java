/*
 * Gathers fixed lookup tables for the app: almanac labels with an index table, zodiac animal and
 * clash names, tab labels, weather icon drawables, and name-to-code lists of cities and scenic
 * spots.
 */
package com.nd.calendar.common;

import com.nd.calendar.R;

public final class CalendarConstants {
	
    /**
     * Holds fifteen entries, the same length as almanacTerms; entries 0 and 1 are both 0 and one
     * entry is -1.
     */
    public static final int[] almanacIndexMap =
            {0, 0, 4, 6, 7, -1, 9, 8, 5, 3, 2, 10, 13, 11, 12};
	
	/**
	 * Follows the order of zodiacAnimalNames, so index i holds the clash label for the animal at
	 * index i.
	 */
	public static final String[] zodiacClashNames =
            {"冲鼠(子午相冲)", "冲牛(丑未相冲)", "冲虎(寅申相冲)", "冲兔(卯酉相冲)", "冲龙(辰戌相冲)",
             "冲蛇(巳亥相冲)", "冲马(子午相冲)", "冲羊(丑未相冲)", "冲猴(寅申相冲)", "冲鸡(卯酉相冲)",
             "冲狗(辰戌相冲)", "冲猪(巳亥相冲)"};
	
	public static final String[] zodiacAnimalNames =
            {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	
	public static final String[] weatherTabNames = 
			{"天气", "万年历", "黄历", "更多"};
	
	public static final String[] almanacTerms =
            {"宜", "忌", "冲", "生肖", "节气", "周数", "节日", "胎神占方", "彭祖百忌",
             "吉神宜趋", "凶神宜忌", "诸神方位", "时辰吉凶", "二十八宿", "建除十二神"};
	
	/**
	 * Index i maps to drawable n i, for i from 0 to 9.
	 */
	public static final Integer[] weatherIconIds = {
		R.drawable.n0,
		R.drawable.n1,
		R.drawable.n2,
		R.drawable.n3,
		R.drawable.n4,
		R.drawable.n5,
		R.drawable.n6,
		R.drawable.n7,
		R.drawable.n8,
		R.drawable.n9
	};
	
	/**
	 * Each row is {display name, nine-digit code}, the same layout the scenic and foreign tables
	 * use.
	 */
	public static final String[][] defaultCityCodes = {
		{ "自动定位", "000000000" },
		{ "北京", "101010100" },
		{ "上海", "101020100" },
		{ "重庆", "101040100" },
		{ "天津", "101030100" },
		{ "广州", "101280101" },
		{ "杭州", "101210101" },
		{ "成都", "101270101" },
		{ "南京", "101190101" },
		{ "深圳", "101280601" },
		{ "武汉", "101200101" },
		{ "西安", "101110101" }
	};
	
	public static final String[][] scenicSpotCodes = { 
		{ "丽江", "101291401" },  
		{ "九寨沟", "101271906" },
		{ "杭州西湖", "101210101" }, 
		{ "亚龙湾", "101310201" },  
		{ "桂林漓江", "101300510" }, 
		{ "张家界", "101251101" },  
		{ "黄山", "101221001" } ,
		{ "布达拉宫", "101140101" } 
	};
	
	/**
	 * Every code here starts with "2", which lookupCityName routes to foreign_cities.
	 */
	public static final String[][] foreignCityCodes = { 
		{ "威尼斯", "207800015" },
		{ "波士顿", "213300013" },
		{ "纽约", "213300024" },
		{ "伦敦", "213800016" },
		{ "普吉岛", "210900009" }, 
		{"巴黎", "210300010"},
		{"东京", "209300030"}, 
		{"曼谷", "210900004"}, 
		{"迪拜", "215400003"},
		{"首尔", "215500007"}
		};
}
