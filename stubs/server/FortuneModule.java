/*
 * Stand-in: the fortune service of the forecast server (forecast.service.example/fortune/...). It
 * computes a person's fortune for a day from the birth data the app sends and the day asked: the
 * sexagenary year of birth with its element, a main star from the birth month and day, the twelve
 * palace values from how the day's stem-branch meets the birth year's, the comment and the four
 * life areas from those values, and the lucky number, colour and direction from the day's element.
 * The same palace rule, applied to each day, month or year of the cycle, gives the week (tag 5027),
 * the month (5011, with its theme 5023) and the year (5010). Other tags answer 404. A zodiac sign's year
 * (fortune/year) comes from how the sign's branch meets the year's.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

public final class FortuneModule {
	static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	/** The element of each pair of the sixty-year cycle (na yin), 甲子乙丑 first. */
	static final String NAYIN = "金火木土金火水土金木水土火木水金火木土金火水土金木水土火木水";
	/** The element of each stem, two stems an element: wood, fire, earth, metal, water. */
	static final String[] COLOURS = { "青色", "红色", "黄色", "白色", "黑色" };
	static final String[] DIRECTIONS = { "东方", "南方", "中央", "西方", "北方" };
	static final String[] STARS = { "紫微星", "天机星", "太阳星", "武曲星", "天同星", "廉贞星", "天府星", "太阴星", "贪狼星",
			"巨门星", "天相星", "天梁星", "七杀星", "破军星" };
	static final String[] LEVELS = { "不佳", "平平", "尚可", "良好", "极佳" };
	static final String[] PALACES = { "iFlowMingGValue", "iFlowXiongDiGValue", "iFlowFuQiGValue", "iFlowZiNvGValue",
			"iFlowCaiBoGValue", "iFlowJiErGValue", "iFlowQianYiGValue", "iFlowPuYiGValue", "iFlowGuanLuGValue",
			"iFlowTianZaiGValue", "iFlowFuDeGValue", "iFlowFuMuGValue" };

	private FortuneModule() {
	}

	/** Serves the fortune paths of the forecast host (a longer context than the weather module's). */
	public static void install(ReplacementServer server) {
		server.route(WeatherModule.HOST + "/fortune", FortuneModule::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = ReplacementServer.body(exchange);
		try {
			JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
			if (ReplacementServer.path(exchange).equals("/fortune/year")) {
				String[] asked = request.getString("year").split("-");
				JSONObject answer = zodiacYear(request.getString("sex"), Integer.parseInt(asked[0]), Integer.parseInt(asked[1]),
						Integer.parseInt(asked[2]));
				if (answer == null) {
					ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
				} else {
					ReplacementServer.json(exchange, answer.toString());
				}
				return;
			}
			JSONObject params = request.getJSONObject("params");
			JSONObject person = params.getJSONObject("pepInfo");
			JSONObject day = params.getJSONObject("dateInfo");
			int bm = person.getInt("iMonth");
			int bd = person.getInt("iDay");
			int born = bornCycle(person.getInt("iYear"), bm, bd);
			int y = day.getInt("year");
			int m = day.getInt("month");
			int d = day.getInt("day");
			JSONObject answer = null;
			if (ReplacementServer.path(exchange).equals("/fortune/day")) {
				switch (request.optInt("tag")) {
				case 5028:
					answer = dayFortune(born, bm, bd, y, m, d);
					break;
				case 5027:
					answer = week(born, y, m, d);
					break;
				case 5023:
					answer = theme(born, monthCycle(y, m), y + "年" + m + "月");
					break;
				case 5011:
					answer = month(born, bm, bd, y, m);
					break;
				case 5010:
					answer = year(born, bm, bd, y);
					break;
				}
			}
			if (answer == null) {
				ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			} else {
				ReplacementServer.json(exchange, answer.toString());
			}
		} catch (Exception e) {
			ReplacementServer.send(exchange, 400, "text/plain", new byte[0]);
		}
	}

	static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	/** The element of each branch, 子 first (wood 0, fire 1, earth 2, metal 3, water 4). */
	static final int[] BRANCH_ELEMENT = { 4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4 };
	/** The numbers of each element (wood 3 8, fire 2 7, earth 5 0, metal 4 9, water 1 6). */
	static final String[] NUMBERS = { "3、8", "2、7", "5、0", "4、9", "1、6" };

	/**
	 * A zodiac sign's fortune for the year asked: how its branch meets the year's branch (the same
	 * sign, a clash, a three- or six-harmony, or none), lucky colour, direction and numbers from the
	 * sign's element, unlucky ones from the element that overcomes it.
	 */
	static JSONObject zodiacYear(String sign, int year, int month, int day) throws Exception {
		int z = ZODIAC.indexOf(sign);
		if (sign.length() != 1 || z < 0) {
			return null;
		}
		int yb = bornCycle(year, month, day) % 12;
		int diff = Math.floorMod(yb - z, 12);
		String meeting;
		int level;
		if (diff == 0) {
			meeting = "本命年，宜守不宜攻";
			level = 1;
		} else if (diff == 6) {
			meeting = "冲太岁，多变动";
			level = 0;
		} else if (diff == 4 || diff == 8) {
			meeting = "与太岁三合，贵人相助";
			level = 4;
		} else if ((z + yb) % 12 == 1) {
			meeting = "与太岁六合，诸事顺遂";
			level = 3;
		} else {
			meeting = "与太岁无冲无合";
			level = 2;
		}
		int good = BRANCH_ELEMENT[z];
		int bad = (good + 3) % 5;
		StringBuilder friends = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			int d = Math.floorMod(i - z, 12);
			if (d == 4 || d == 8 || (i + z) % 12 == 1) {
				friends.append(friends.length() == 0 ? "" : "、").append(ZODIAC.charAt(i));
			}
		}
		return new JSONObject().put("luckdir", DIRECTIONS[good]).put("baddir", DIRECTIONS[bad])
				.put("luckcolor", COLOURS[good]).put("badcolor", COLOURS[bad]).put("lucknum", NUMBERS[good])
				.put("badnum", NUMBERS[bad]).put("kylist", "宜结交：" + friends)
				.put("yunshi", year + "年属" + sign + "者" + meeting + "，运势" + LEVELS[level] + "。")
				.put("kyurl", "http://" + WeatherModule.HOST + "/fortune/zodiac?sign=" + z + "&year=" + year);
	}

	/** Index in the sixty-day cycle; 2000-01-07 was a 甲子 day. */
	static int dayCycle(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		long days = c.getTimeInMillis() / 86400000L;
		c.clear();
		c.set(2000, 0, 7);
		return (int) Math.floorMod(days - c.getTimeInMillis() / 86400000L, 60L);
	}

	/** Index in the sixty-year cycle; 1984 was a 甲子 year. */
	static int yearCycle(int year) {
		return Math.floorMod(year - 1984, 60);
	}

	/** The year of the cycle one is born in; it starts at the beginning of spring (about February 4). */
	static int bornCycle(int year, int month, int day) {
		return yearCycle(month < 2 || month == 2 && day < 4 ? year - 1 : year);
	}

	/** Index of a month in the cycle: its branch follows the month (February 寅), 1984's 寅 month was 丙寅. */
	static int monthCycle(int year, int month) {
		return Math.floorMod(12 * (year - 1984) + month, 60);
	}

	/**
	 * The twelve palace values of a day, month or year (its cycle index) for one born in the given
	 * year of the cycle: a branch the same as, or four or eight from, the birth branch moved on to the
	 * palace lifts it, six away (a clash) lowers it; the stems spread the values around that.
	 */
	static int[] palaces(int cycle, int born) {
		int[] values = new int[12];
		for (int p = 0; p < 12; p++) {
			int gap = Math.floorMod(cycle % 12 - (born % 12 + p), 12);
			int base = gap == 0 || gap == 4 || gap == 8 ? 75 : gap == 6 ? 25 : 50;
			values[p] = Math.max(1, Math.min(99, base + (cycle * 7 + born * 3 + p * 11) % 21 - 10));
		}
		return values;
	}

	static JSONObject palaceJson(int[] values) throws Exception {
		JSONObject palace = new JSONObject();
		for (int p = 0; p < 12; p++) {
			palace.put(PALACES[p], values[p]);
		}
		return palace;
	}

	static int mean(int[] values) {
		int sum = 0;
		for (int v : values) {
			sum += v;
		}
		return sum / values.length;
	}

	static String name(int cycle) {
		return STEMS[cycle % 10] + BRANCHES[cycle % 12];
	}

	static JSONObject fate(int born, int birthMonth, int birthDay) throws Exception {
		JSONObject fate = new JSONObject();
		fate.put("sBzFate", name(born) + NAYIN.charAt(born / 2));
		fate.put("sBzFateExp", "生于" + name(born) + "年，五行属" + NAYIN.charAt(born / 2));
		fate.put("sZwStar", STARS[(birthMonth + birthDay) % STARS.length]);
		fate.put("sZwStarExp", "命宫主星" + STARS[(birthMonth + birthDay) % STARS.length]);
		return fate;
	}

	static JSONObject dayFortune(int born, int birthMonth, int birthDay, int year, int month, int day) throws Exception {
		int today = dayCycle(year, month, day);
		int[] values = palaces(today, born);
		int mean = mean(values);
		int dayElement = today % 10 / 2;

		JSONObject luck = new JSONObject();
		luck.put("iKyType", mean >= 60 ? 1 : mean < 40 ? 2 : 0);
		luck.put("sLuckyNumber", String.valueOf((today + born) % 9 + 1));
		luck.put("sLuckyColor", COLOURS[dayElement]);
		luck.put("sLuckyPosition", DIRECTIONS[dayElement]);

		JSONObject o = new JSONObject();
		o.put("sTimeTitle", year + "年" + month + "月" + day + "日 " + name(today) + "日");
		o.put("sYsJp", "今日运势" + level(mean) + "，综合指数" + mean);
		o.put("sLoveResult", "感情" + level(values[2]));
		o.put("sWorkResult", "事业" + level(values[8]));
		o.put("sFriendResult", "人际" + level(values[7]));
		o.put("sFamilyResult", "家庭" + level(values[9]));
		o.put("dzFateInfo", fate(born, birthMonth, birthDay));
		o.put("palaceValue", palaceJson(values));
		o.put("luckInfo", luck);
		return o;
	}

	/** The seven days, Monday first, of the week of the day asked, each with its palace values, date and week day. */
	static JSONObject week(int born, int year, int month, int day) throws Exception {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		JSONArray days = new JSONArray();
		for (int i = 0; i < 7; i++) {
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			int d = c.get(Calendar.DAY_OF_MONTH);
			JSONObject o = palaceJson(palaces(dayCycle(y, m, d), born));
			o.put("KEY_DATE", y + "-" + m + "-" + d);
			o.put("WEEK_NAME", "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
			days.put(o);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new JSONObject().put("iErrType", 0).put("vecJxValue", days);
	}

	/** The theme of a month or year: its stem-branch and how it stands for the person. */
	static JSONObject theme(int born, int cycle, String title) throws Exception {
		int mean = mean(palaces(cycle, born));
		return new JSONObject().put("sTitle", title + " " + name(cycle)).put("sExplain", "运势" + level(mean) + "，综合指数" + mean);
	}

	static JSONObject stream(int born, int birthMonth, int birthDay, int cycle, String title, JSONArray children) throws Exception {
		JSONObject o = new JSONObject();
		o.put("sTimeTitle", title + " " + name(cycle));
		o.put("dzFateInfo", fate(born, birthMonth, birthDay));
		o.put("palaceValue", palaceJson(palaces(cycle, born)));
		o.put("vecChildJxValue", children);
		o.put("vecYunShiExp", new JSONArray());
		return o;
	}

	static JSONObject child(String title, int value) throws Exception {
		return new JSONObject().put("sDateTile", title).put("sDateTileExp", level(value)).put("iJxValue", value);
	}

	/** The month with the value of each of its days. */
	static JSONObject month(int born, int birthMonth, int birthDay, int year, int month) throws Exception {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, 1);
		JSONArray days = new JSONArray();
		for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			days.put(child(month + "月" + d + "日", mean(palaces(dayCycle(year, month, d), born))));
		}
		return stream(born, birthMonth, birthDay, monthCycle(year, month), year + "年" + month + "月", days);
	}

	/** The year with the value of each of its months. */
	static JSONObject year(int born, int birthMonth, int birthDay, int year) throws Exception {
		JSONArray months = new JSONArray();
		for (int m = 1; m <= 12; m++) {
			months.put(child(m + "月", mean(palaces(monthCycle(year, m), born))));
		}
		return stream(born, birthMonth, birthDay, yearCycle(year), year + "年", months);
	}

	private static String level(int value) {
		return LEVELS[Math.min(4, value / 20)];
	}
}
