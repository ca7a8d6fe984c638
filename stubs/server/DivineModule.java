/*
 * Stand-in: the divination service's readings (horoscope.service.example /divine/gua, /divine/nametest,
 * /divine/namematch), worked out from what the client sends. The calendar module routes that host and
 * hands these paths here. Name readings use the five grids of the name's stroke counts (strokes from
 * ICU4J's stroke index) with their five elements; a match adds the two birth years' zodiac relation;
 * a plum-blossom reading takes its hexagram from the asking date and hour. Every reading is unpaid.
 * The clients send a name test's surname under "name" and its given name under "sex" (name1/sex1,
 * name2/sex2 for a match).
 */
package server;

import com.ibm.icu.text.AlphabeticIndex;
import com.ibm.icu.text.Transliterator;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public final class DivineModule {
	private static final String ELEMENTS = "木火土金水";
	private static final List<Integer> LUCKY = Arrays.asList(1, 3, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18, 21,
			23, 24, 25, 29, 31, 32, 33, 35, 37, 39, 41, 45, 47, 48, 52, 57, 61, 63, 65, 67, 68, 81);
	private static final String[] TEMPER = { "仁厚上进，做事有主见", "热情开朗，行动果断", "稳重守信，待人宽和",
			"刚毅果决，重义气", "聪慧灵活，善于变通" };
	/** The eight trigrams by their early-heaven numbers 1..8, lines from the bottom (1 yang). */
	private static final String TRIGRAMS = "乾兑离震巽坎艮坤";
	private static final int[][] LINES = { { 1, 1, 1 }, { 1, 1, 0 }, { 1, 0, 1 }, { 1, 0, 0 }, { 0, 1, 1 },
			{ 0, 1, 0 }, { 0, 0, 1 }, { 0, 0, 0 } };
	/** The element of each trigram: 乾兑 metal, 离 fire, 震巽 wood, 坎 water, 艮坤 earth. */
	private static final int[] TRIGRAM_ELEMENT = { 3, 3, 1, 0, 0, 4, 2, 2 };

	private static AlphabeticIndex.ImmutableIndex<String> strokeIndex;
	private static Transliterator pinyin;
	private static Transliterator plain;

	private DivineModule() {
	}

	/** Serves a reading; false for a path that is no reading. */
	static boolean reading(HttpExchange exchange, String path, JSONObject in) throws Exception {
		JSONObject out;
		int type; // the price type of /divine/price: 1 a reading, 2 a name test, 3 a match
		switch (path) {
		case "/divine/nametest":
			out = nameTest(in.optString("name"), in.optString("sex"), in.optJSONObject("birth"));
			type = 2;
			break;
		case "/divine/namematch":
			out = nameMatch(in);
			type = 3;
			break;
		case "/divine/gua":
			out = gua(in.optJSONObject("date"));
			type = 1;
			break;
		default:
			return false;
		}
		out.put("price", (2 * type + 4) + ".00").put("sourprice", (4 * type + 8) + ".00");
		ReplacementServer.json(exchange, out.put("ispay", 0).toString());
		return true;
	}

	static synchronized int strokes(String ch) {
		if (strokeIndex == null) {
			strokeIndex = new AlphabeticIndex<String>(new ULocale("zh@collation=stroke")).buildImmutableIndex();
		}
		String label = strokeIndex.getBucket(strokeIndex.getBucketIndex(ch)).getLabel();
		String digits = label.replaceAll("\\D", "");
		return digits.isEmpty() ? 1 : Integer.parseInt(digits);
	}

	/** The element of a grid number by its last digit: 1,2 wood; 3,4 fire; 5,6 earth; 7,8 metal; 9,0 water. */
	static int element(int number) {
		return ((number + 9) % 10) / 2;
	}

	/** 1 when a generates b, -1 when a overcomes b, 0 otherwise (also for the same element). */
	static int relation(int a, int b) {
		if ((a + 1) % 5 == b) {
			return 1;
		}
		return (a + 2) % 5 == b ? -1 : 0;
	}

	/** {heaven, person, earth, outer, total} grids of a name. */
	static int[] grids(String xing, String ming) {
		int[] x = new int[xing.length()];
		int[] m = new int[ming.length()];
		int total = 0;
		for (int i = 0; i < x.length; i++) {
			total += x[i] = strokes(xing.substring(i, i + 1));
		}
		for (int i = 0; i < m.length; i++) {
			total += m[i] = strokes(ming.substring(i, i + 1));
		}
		int sumX = total - sum(m);
		int heaven = sumX + (x.length == 1 ? 1 : 0);
		int person = (x.length > 0 ? x[x.length - 1] : 0) + (m.length > 0 ? m[0] : 0);
		int earth = sum(m) + (m.length == 1 ? 1 : 0);
		return new int[] { heaven, person, earth, heaven + earth - person, total };
	}

	private static int sum(int[] a) {
		int s = 0;
		for (int v : a) {
			s += v;
		}
		return s;
	}

	private static int yearElement(JSONObject birth) {
		int year = birth == null ? 1988 : birth.optInt("year", 1988);
		return (((year - 4) % 10 + 10) % 10) / 2;
	}

	static JSONObject nameTest(String xing, String ming, JSONObject birth) throws Exception {
		int[] g = grids(xing, ming);
		int lucky = 0;
		for (int i = 1; i < 5; i++) {
			lucky += LUCKY.contains(g[i] > 81 ? g[i] - 80 : g[i]) ? 1 : 0;
		}
		double geju = 60 + 10 * lucky;
		int heaven = element(g[0]), person = element(g[1]), earth = element(g[2]);
		int sancai = relation(heaven, person) + relation(person, earth);
		int bazi = 2 * relation(person, yearElement(birth)) + (person == yearElement(birth) ? 1 : 0);
		JSONArray family = chars(xing), given = chars(ming);
		int kinds = 0;
		for (int e = 0; e < 5; e++) {
			String el = ELEMENTS.substring(e, e + 1);
			kinds += (family.toString() + given.toString()).contains("\"" + el + "\"") ? 1 : 0;
		}
		int zy = Math.max(-2, Math.min(2, kinds - 2));
		double score = Math.max(0, Math.min(100, geju + 2 * (sancai + bazi + zy)));
		String title = score >= 90 ? "大吉" : score >= 80 ? "吉" : score >= 70 ? "中吉" : score >= 60 ? "平" : "凶";
		String grids = String.format("天格%d 人格%d 地格%d 外格%d 总格%d", g[0], g[1], g[2], g[3], g[4]);
		return new JSONObject().put("errcode", 0).put("dGejuScore", geju).put("dNameScore", score)
				.put("iBzAddOrMinus", bazi).put("iSymAddOrMinus", sancai).put("iZyAddOrMinus", zy).put("iThScore", lucky)
				.put("dNameTitle", title).put("dNameOrder", String.valueOf(lucky))
				.put("sXgResult", "人格属" + ELEMENTS.charAt(person) + "，" + TEMPER[person] + "。" + grids)
				.put("sSyResult", "事业：" + (LUCKY.contains(g[4] % 81) ? "总格吉数，宜进取" : "总格平数，宜稳守"))
				.put("sHyResult", "婚姻：" + (relation(person, earth) >= 0 ? "人地相生，家庭和睦" : "人地相克，宜多沟通"))
				.put("sJkResult", "健康：" + (relation(heaven, person) >= 0 ? "天人相生，身体康健" : "天人相克，注意作息"))
				.put("sTdResult", "三才：" + ELEMENTS.charAt(heaven) + ELEMENTS.charAt(person) + ELEMENTS.charAt(earth))
				.put("pep_kxname", new JSONObject().put("chrKxFamilyName", family).put("chrKxSecondName", given));
	}

	private static synchronized JSONArray chars(String s) throws Exception {
		if (pinyin == null) {
			pinyin = Transliterator.getInstance("Han-Latin");
			plain = Transliterator.getInstance("Latin-ASCII");
		}
		JSONArray a = new JSONArray();
		for (int i = 0; i < s.length(); i++) {
			String c = s.substring(i, i + 1);
			int n = strokes(c);
			String toned = pinyin.transliterate(c);
			a.put(new JSONObject().put("sCharacter", c).put("iWordCount", n).put("sPronunciation", toned)
					.put("sPhonetic", plain.transliterate(toned))
					.put("sFiveElement", ELEMENTS.substring(element(n), element(n) + 1))
					.put("sGoodAndBad", LUCKY.contains(n) ? "吉" : "平"));
		}
		return a;
	}

	static JSONObject nameMatch(JSONObject in) throws Exception {
		int[] man = grids(in.optString("name1"), in.optString("sex1"));
		int[] woman = grids(in.optString("name2"), in.optString("sex2"));
		int em = element(man[1]), ew = element(woman[1]);
		int xg = relation(em, ew) != 0 || relation(ew, em) > 0 ? (relation(em, ew) + relation(ew, em) > 0 ? 8 : 4) : (em == ew ? 7 : 6);
		JSONObject b1 = in.optJSONObject("birth1"), b2 = in.optJSONObject("birth2");
		int z1 = ((b1 == null ? 1988 : b1.optInt("year")) - 4) % 12, z2 = ((b2 == null ? 1988 : b2.optInt("year")) - 4) % 12;
		z1 = (z1 + 12) % 12;
		z2 = (z2 + 12) % 12;
		String zodiacRelation;
		int yf;
		if ((z1 + z2) % 12 == 1) {
			yf = 9;
			zodiacRelation = "六合";
		} else if (z1 != z2 && z1 % 4 == z2 % 4) {
			yf = 8;
			zodiacRelation = "三合";
		} else if (Math.abs(z1 - z2) == 6) {
			yf = 3;
			zodiacRelation = "六冲";
		} else {
			yf = z1 == z2 ? 6 : 5;
			zodiacRelation = z1 == z2 ? "同属" : "无合无冲";
		}
		double total = (xg + yf) * 5.0;
		String order = total >= 80 ? "上等婚" : total >= 60 ? "中等婚" : "下等婚";
		return new JSONObject().put("errcode", 0).put("xgnum", xg).put("yfnum", yf).put("qdnum", 10 - (xg + yf) / 2)
				.put("zsnum", total).put("pdscore", total).put("pdorder", order)
				.put("pdtitle", "生肖" + zodiacRelation + "，人格" + ELEMENTS.charAt(em) + ELEMENTS.charAt(ew))
				.put("manxg", TEMPER[em]).put("womanxg", TEMPER[ew])
				.put("manyf", "生肖" + zodiacRelation).put("womanyf", "生肖" + zodiacRelation)
				.put("manfd", relation(em, ew) > 0 ? "他成全她" : "他尊重她").put("womanfd", relation(ew, em) > 0 ? "她成全他" : "她体谅他")
				.put("manwt", relation(em, ew) < 0 ? "他易强势" : "少有冲突").put("womanwt", relation(ew, em) < 0 ? "她易强势" : "少有冲突")
				.put("manjy", "多倾听").put("womanjy", "多表达").put("zsstr", order + "，综合" + total);
	}

	static JSONObject gua(JSONObject date) throws Exception {
		int year = date.optInt("year"), month = date.optInt("month"), day = date.optInt("day"), hour = date.optInt("hour");
		int yearBranch = ((year - 4) % 12 + 12) % 12 + 1;
		int hourBranch = ((hour + 1) / 2) % 12 + 1;
		int upper = (yearBranch + month + day - 1) % 8;
		int lower = (yearBranch + month + day + hourBranch - 1) % 8;
		int moving = (yearBranch + month + day + hourBranch - 1) % 6 + 1;
		int[] main = hexagram(lower, upper);
		int[] changed = main.clone();
		changed[moving - 1] = 1 - changed[moving - 1];
		int[] mutual = { main[1], main[2], main[3], main[2], main[3], main[4] };
		int[] opposite = new int[6], reversed = new int[6];
		for (int i = 0; i < 6; i++) {
			opposite[i] = 1 - main[i];
			reversed[i] = main[5 - i];
		}
		// the trigram without the moving line is the body; the other one acts on it
		int body = moving > 3 ? lower : upper, use = moving > 3 ? upper : lower;
		int r = relation(TRIGRAM_ELEMENT[use], TRIGRAM_ELEMENT[body]);
		String luck = r > 0 || TRIGRAM_ELEMENT[use] == TRIGRAM_ELEMENT[body] ? "吉"
				: relation(TRIGRAM_ELEMENT[body], TRIGRAM_ELEMENT[use]) > 0 ? "平" : "凶";
		return new JSONObject().put("errcode", 0).put("sGuaCode", "" + (upper + 1) + (lower + 1) + moving)
				.put("sGuaName", name(main)).put("vecgua", new JSONArray(main)).put("iDy", moving)
				.put("sFguaName", name(mutual)).put("vecfgua", new JSONArray(mutual))
				.put("sBguaName", name(changed)).put("vecbgua", new JSONArray(changed))
				.put("sCguaName", name(opposite)).put("veccgua", new JSONArray(opposite))
				.put("sZguaName", name(reversed)).put("veczgua", new JSONArray(reversed))
				.put("sTitle", name(main) + "，动爻第" + moving + "爻").put("sJxFlag", luck)
				.put("sDsResult", "体卦" + TRIGRAMS.charAt(body) + "，用卦" + TRIGRAMS.charAt(use) + "：" + luck)
				.put("sNlDate", year + "-" + month + "-" + day + " " + hour + "时");
	}

	private static int[] hexagram(int lower, int upper) {
		int[] h = new int[6];
		System.arraycopy(LINES[lower], 0, h, 0, 3);
		System.arraycopy(LINES[upper], 0, h, 3, 3);
		return h;
	}

	/** "X上Y下" from the trigrams of six lines given from the bottom. */
	private static String name(int[] lines) {
		return TRIGRAMS.charAt(trigram(lines, 3)) + "上" + TRIGRAMS.charAt(trigram(lines, 0)) + "下";
	}

	private static int trigram(int[] lines, int from) {
		for (int t = 0; t < 8; t++) {
			if (LINES[t][0] == lines[from] && LINES[t][1] == lines[from + 1] && LINES[t][2] == lines[from + 2]) {
				return t;
			}
		}
		return 7;
	}
}
