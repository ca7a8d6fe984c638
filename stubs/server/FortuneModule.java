/*
 * Stand-in: the fortune service of the forecast server (forecast.service.example/fortune/...). It
 * computes a person's fortune for a day from the birth data the app sends and the day asked: the
 * sexagenary year of birth with its element, a main star from the birth month and day, the twelve
 * palace values from how the day's stem-branch meets the birth year's, the comment and the four
 * life areas from those values, and the lucky number, colour and direction from the day's element.
 * Only the day fortune (tag 5028) is served; other tags answer 404.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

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
			if (!ReplacementServer.path(exchange).equals("/fortune/day") || request.optInt("tag") != 5028) {
				ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			JSONObject params = request.getJSONObject("params");
			JSONObject person = params.getJSONObject("pepInfo");
			JSONObject day = params.getJSONObject("dateInfo");
			ReplacementServer.json(exchange, dayFortune(person.getInt("iYear"), person.getInt("iMonth"), person.getInt("iDay"),
					day.getInt("year"), day.getInt("month"), day.getInt("day")).toString());
		} catch (Exception e) {
			ReplacementServer.send(exchange, 400, "text/plain", new byte[0]);
		}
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

	static JSONObject dayFortune(int birthYear, int birthMonth, int birthDay, int year, int month, int day) throws Exception {
		// The year of the cycle starts at the beginning of spring (about February 4).
		int born = yearCycle(birthMonth < 2 || birthMonth == 2 && birthDay < 4 ? birthYear - 1 : birthYear);
		int today = dayCycle(year, month, day);
		JSONObject palace = new JSONObject();
		int sum = 0;
		int[] values = new int[12];
		for (int p = 0; p < 12; p++) {
			// Same branch or a branch four or eight away (a triad) lifts a palace; six away (a clash) lowers it.
			int gap = Math.floorMod(today % 12 - (born % 12 + p), 12);
			int base = gap == 0 || gap == 4 || gap == 8 ? 75 : gap == 6 ? 25 : 50;
			values[p] = Math.max(1, Math.min(99, base + (today * 7 + born * 3 + p * 11) % 21 - 10));
			palace.put(PALACES[p], values[p]);
			sum += values[p];
		}
		int mean = sum / 12;
		int dayElement = today % 10 / 2;

		JSONObject fate = new JSONObject();
		fate.put("sBzFate", STEMS[born % 10] + BRANCHES[born % 12] + NAYIN.charAt(born / 2));
		fate.put("sBzFateExp", "生于" + STEMS[born % 10] + BRANCHES[born % 12] + "年，五行属" + NAYIN.charAt(born / 2));
		fate.put("sZwStar", STARS[(birthMonth + birthDay) % STARS.length]);
		fate.put("sZwStarExp", "命宫主星" + STARS[(birthMonth + birthDay) % STARS.length]);

		JSONObject luck = new JSONObject();
		luck.put("iKyType", mean >= 60 ? 1 : mean < 40 ? 2 : 0);
		luck.put("sLuckyNumber", String.valueOf((today + born) % 9 + 1));
		luck.put("sLuckyColor", COLOURS[dayElement]);
		luck.put("sLuckyPosition", DIRECTIONS[dayElement]);

		JSONObject o = new JSONObject();
		o.put("sTimeTitle", year + "年" + month + "月" + day + "日 " + STEMS[today % 10] + BRANCHES[today % 12] + "日");
		o.put("sYsJp", "今日运势" + level(mean) + "，综合指数" + mean);
		o.put("sLoveResult", "感情" + level(values[2]));
		o.put("sWorkResult", "事业" + level(values[8]));
		o.put("sFriendResult", "人际" + level(values[7]));
		o.put("sFamilyResult", "家庭" + level(values[9]));
		o.put("dzFateInfo", fate);
		o.put("palaceValue", palace);
		o.put("luckInfo", luck);
		return o;
	}

	private static String level(int value) {
		return LEVELS[Math.min(4, value / 20)];
	}
}
