package com.nd.yuanweather.activity.tools;

import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The yi/ji keywords that the good-day search offers: the everyday titles of the almanac's title
 * table and its day items, ordered by the first letter of their pinyin, with that letter kept for
 * each.
 */
class YijiKeywordProvider {
	private static final String[] ITEMS = { "结婚典礼", "开业", "搬家", "出门远行", "入学报名",
			"嫁娶", "开市", "移徙", "出行", "入学", "祭祀", "祈福", "求财", "纳财", "交易", "上任",
			"会友", "动土", "安床", "安葬", "修饰垣墙", "平治道涂", "开仓", "扫舍", "捕捉", "栽种",
			"求医", "沐浴", "登高", "筑堤", "纳畜", "诉讼" };

	private static YijiKeywordProvider instance;

	private final List<String> keywords = new ArrayList<String>();
	private final List<String> letters = new ArrayList<String>();

	static synchronized YijiKeywordProvider getInstance() {
		if (instance == null) {
			instance = new YijiKeywordProvider();
		}
		return instance;
	}

	private YijiKeywordProvider() {
		Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		for (String item : ITEMS) {
			String letter = toLatin.transliterate(item).substring(0, 1).toUpperCase(Locale.US);
			int at = 0;
			while (at < letters.size() && letters.get(at).compareTo(letter) <= 0) {
				at++;
			}
			keywords.add(at, item);
			letters.add(at, letter);
		}
	}

	/** Adds the keywords in letter order. */
	void loadKeywords(List<String> out) {
		out.addAll(keywords);
	}

	/** Adds the first letter of each keyword, in the same order. */
	void loadKeywordLetters(List<String> out) {
		out.addAll(letters);
	}
}
