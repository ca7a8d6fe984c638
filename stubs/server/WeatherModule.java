/*
 * Stand-in: the forecast server (forecast.service.example). It knows a few cities (code, name,
 * position) and computes their weather for the day asked: sun times from the position and the
 * date, temperatures from the latitude and the season, the weather of each day from the city and
 * the date, the next four six-hour periods, an air index, the day's living indexes, and a warning when the day's weather is severe, plus the warnings posted
 * to /app/warning for the city. It also keeps the app's
 * data (/app/...): the server date, the releases published to it (the newest is the upgrade
 * answer), and the lists (tips, suppliers, loading ads, backgrounds, skins, opinions and their
 * answers) posted to it; the skins published one by one (/app/skin) are served a page at a time, and
 * their packs (/skin/<name>.zip) as the download hosts build them, their previews (/skin/<name>.png) and the
 * loading ads' images (/ad/<name>.png), each a small picture in one colour.
 * Voice packs: it keeps a few (id, name, author, rating, version), lists them a page at a time (/voice/list,
 * with each pack's size and how often it was downloaded here), serves each pack (/voice/<id>.zip, built
 * as the download hosts build it) and its icon (/voice/<id>.png), and for a pack and some cities the
 * clips that speak each city's name (/voice/city -> /voice/<id>/<code>.wav). Cities that have a
 * consulate's PM2.5 station also get that station's reading, as a US AQI computed from its PM2.5.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class WeatherModule {
	public static final String HOST = "forecast.service.example";

	/** code -> name, latitude, longitude. */
	static final Map<String, Object[]> CITIES = new LinkedHashMap<>();
	static {
		CITIES.put("101010100", new Object[] { "北京", 39.90, 116.40 });
		CITIES.put("101020100", new Object[] { "上海", 31.23, 121.47 });
		CITIES.put("101280101", new Object[] { "广州", 23.13, 113.26 });
		CITIES.put("101230201", new Object[] { "厦门", 24.48, 118.09 });
		CITIES.put("101270101", new Object[] { "成都", 30.66, 104.07 });
		CITIES.put("101050101", new Object[] { "哈尔滨", 45.80, 126.53 });
	}

	/** Cities with a consulate's (or the embassy's) PM2.5 station. */
	static final java.util.Set<String> CONSULATES = new java.util.HashSet<>(java.util.Arrays.asList("101010100", "101020100", "101280101", "101270101"));

	/** Voice packs: id, name, author, rating (0-5), version, version number; more than one page of the list. */
	static final Object[][] VOICES = {
			{ 1, "晴晴", "气象台播音组", 4, "1.0", 1 },
			{ 2, "阿强", "气象台播音组", 3, "1.2", 3 },
			{ 3, "小美", "城市之声", 5, "2.0", 4 },
			{ 4, "老王", "城市之声", 3, "1.0", 1 },
			{ 5, "甜甜", "城市之声", 4, "1.1", 2 },
			{ 6, "大刘", "气象台播音组", 2, "1.0", 1 },
			{ 7, "丫丫", "童声工作室", 5, "1.3", 3 },
			{ 8, "阿伯", "方言之声", 3, "1.0", 1 },
			{ 9, "小雨", "童声工作室", 4, "2.1", 5 },
			{ 10, "雷公", "方言之声", 2, "1.0", 1 },
			{ 11, "晓晓", "气象台播音组", 4, "1.2", 2 } };
	/** Downloads of each pack (whole ones, not resumed parts) since the server was installed. */
	static final Map<Integer, Integer> VOICE_DOWNLOADS = new java.util.HashMap<>();

	private static final String[] WEATHER = { "晴", "多云", "阴", "阵雨", "雷阵雨", "", "", "小雨", "中雨", "大雨",
			"暴雨", "", "", "阵雪", "小雪", "中雪", "大雪" };
	private static final int[] DRY = { 0, 1, 2, 1, 0, 2, 3, 7 };
	private static final int[] WET = { 7, 8, 3, 9, 4, 10, 1, 2 };
	private static final int[] COLD = { 0, 1, 2, 14, 15, 13, 16, 1 };

	private WeatherModule() {
	}

	/** Routes the host; a freshly installed server holds no releases and no lists. */
	public static synchronized void install(ReplacementServer server) {
		RELEASES.clear();
		LISTS.clear();
		VOICE_DOWNLOADS.clear();
		server.route(HOST, WeatherModule::handle);
	}

	/** Published releases, newest last; and the lists the app reads, by name. */
	static final java.util.List<JSONObject> RELEASES = new java.util.ArrayList<>();
	static final Map<String, JSONArray> LISTS = new java.util.HashMap<>();

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = ReplacementServer.body(exchange);
		Map<String, String> p = ReplacementServer.params(exchange, body);
		String path = ReplacementServer.path(exchange);
		if (path.startsWith("/app/")) {
			try {
				app(exchange, path.substring(5), p, body);
			} catch (Exception e) {
				ReplacementServer.send(exchange, 400, "text/plain", new byte[0]);
			}
			return;
		}
		if ((path.startsWith("/ad/") || path.startsWith("/skin/")) && path.endsWith(".png")) {
			ReplacementServer.send(exchange, 200, "image/png", adImage(path));
			return;
		}
		if (path.startsWith("/skin/")) {
			DownloadModule.handle(exchange); // the skin packs its lists name (nBaseHost)
			return;
		}
		if (path.startsWith("/voice/")) {
			voice(exchange, path.substring(7), p);
			return;
		}
		Object[] city = CITIES.get(p.get("code"));
		if (!path.startsWith("/weather/city") || city == null) {
			ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		try {
			JSONObject answer = weather(p.get("code"), city, Calendar.getInstance(TimeZone.getTimeZone("GMT+8")), "1".equals(p.get("warn")));
			published(p.get("code"), "1".equals(p.get("warn")), answer.getJSONArray("warning"));
			ReplacementServer.json(exchange, answer.toString());
		} catch (Exception e) {
			ReplacementServer.send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static synchronized void app(HttpExchange exchange, String name, Map<String, String> p, byte[] body) throws Exception {
		boolean get = "GET".equals(exchange.getRequestMethod());
		String text = new String(body, java.nio.charset.StandardCharsets.UTF_8);
		JSONObject answer = new JSONObject();
		if (name.equals("date")) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			answer.put("date", f.format(new java.util.Date()));
		} else if (name.equals("release") && !get) {
			RELEASES.add(new JSONObject(text));
		} else if (name.equals("upgrade")) {
			JSONObject newest = new JSONObject().put("versionCode", 0);
			for (JSONObject r : RELEASES) {
				if (r.optInt("versionCode") >= newest.optInt("versionCode")) {
					newest = r;
				}
			}
			answer = new JSONObject(newest.toString()).put("update", RELEASES.isEmpty() ? 0 : 1);
		} else if (name.equals("skins") && !get) {
			java.util.Set<String> held = new java.util.HashSet<>();
			JSONArray sent = new JSONObject(text).optJSONArray("arrSkinList");
			for (int i = 0; sent != null && i < sent.length(); i++) {
				held.add(sent.getJSONObject(i).optString("name"));
			}
			JSONArray all = LISTS.getOrDefault("skins", new JSONArray());
			boolean hasNew = false;
			for (int i = 0; i < all.length(); i++) {
				hasNew |= !held.contains(all.getJSONObject(i).optString("name"));
			}
			answer.put("arrSkinList", all).put("hasNew", hasNew);
		} else if (name.equals("skinpage")) {
			JSONArray all = LISTS.getOrDefault("skin", new JSONArray());
			JSONArray page = new JSONArray();
			int size = Integer.parseInt(p.getOrDefault("size", "8"));
			for (int i = Math.max(Integer.parseInt(p.getOrDefault("page", "1")) - 1, 0) * size, n = 0; i < all.length() && n < size; i++, n++) {
				page.put(all.get(i));
			}
			answer.put("nBaseHost", "http://" + HOST + "/skin/").put("arrSkinList", page);
		} else if (get) {
			answer.put("list", LISTS.getOrDefault(name, new JSONArray()));
		} else {
			LISTS.computeIfAbsent(name, k -> new JSONArray()).put(new JSONObject(text));
		}
		ReplacementServer.json(exchange, answer.toString());
	}

	/** The voice pack routes: list (a page), city (the clips of some cities), <id>.zip, <id>.png, <id>/<code>.wav. */
	private static void voice(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
		Object[] pack = null;
		for (Object[] v : VOICES) {
			if (name.equals(v[0] + ".zip") || name.equals(v[0] + ".png") || name.startsWith(v[0] + "/")
					|| (name.equals("city") && String.valueOf(v[0]).equals(p.get("type")))) {
				pack = v;
			}
		}
		try {
			if (name.equals("list")) {
				int size = Integer.parseInt(p.getOrDefault("size", "10"));
				JSONArray page = new JSONArray();
				for (int i = Math.max(Integer.parseInt(p.getOrDefault("page", "1")) - 1, 0) * size, n = 0; i < VOICES.length && n < size; i++, n++) {
					Object[] v = VOICES[i];
					String base = "http://" + HOST + "/voice/" + v[0];
					page.put(new JSONObject().put("voiceid", v[0]).put("voicename", v[1]).put("author", v[2]).put("star", v[3])
							.put("version", v[4]).put("versionnum", v[5]).put("downurl", base + ".zip").put("imgurl", base + ".png")
							.put("size", String.format(Locale.US, "%.1fKB", DownloadModule.voicePack(String.valueOf(v[0])).length / 1024f))
							.put("downcnt", downloads((Integer) v[0], 0)));
				}
				ReplacementServer.json(exchange, new JSONObject().put("voicelist", page).toString());
			} else if (name.equals("city")) {
				JSONArray clips = new JSONArray();
				for (String asked : p.getOrDefault("codes", "").split(",")) {
					for (Map.Entry<String, Object[]> c : CITIES.entrySet()) {
						if (pack != null && (asked.equals(c.getValue()[0]) || asked.equals(c.getKey()))) {
							clips.put(new JSONObject().put("voiceid", pack[0]).put("cityname", asked)
									.put("downurl", "http://" + HOST + "/voice/" + pack[0] + "/" + c.getKey() + ".wav"));
						}
					}
				}
				ReplacementServer.json(exchange, new JSONObject().put("cityvoicelist", clips).toString());
			} else if (pack != null && name.endsWith(".zip")) {
				downloads((Integer) pack[0], exchange.getRequestHeaders().getFirst("Range") == null ? 1 : 0);
				DownloadModule.handle(exchange);
			} else if (pack != null && name.endsWith(".png")) {
				ReplacementServer.send(exchange, 200, "image/png", adImage("/voice/" + name));
			} else if (pack != null && name.endsWith(".wav") && CITIES.containsKey(name.substring(name.indexOf('/') + 1, name.length() - 4))) {
				ReplacementServer.send(exchange, 200, "audio/wav", DownloadModule.wav(300 + 50 * (Integer) pack[0] + Math.abs(name.hashCode() % 200)));
			} else {
				ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (org.json.JSONException e) {
			ReplacementServer.send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static synchronized int downloads(int voiceId, int add) {
		return VOICE_DOWNLOADS.merge(voiceId, add, Integer::sum);
	}

	/** The image of a loading ad: a small picture in one colour taken from its name. */
	static byte[] adImage(String path) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 12, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 12; y++) {
				image.setRGB(x, y, path.hashCode() & 0xffffff);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static JSONObject weather(String code, Object[] city, Calendar now, boolean warn) throws Exception {
		double lat = (Double) city[1];
		double lon = (Double) city[2];
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		day.setTimeZone(now.getTimeZone());
		JSONObject o = new JSONObject();
		o.put("code", code).put("name", city[0]);

		JSONArray days = new JSONArray();
		int todayCode = 0;
		int todayHigh = 0;
		for (int i = -1; i <= 5; i++) {
			Calendar c = (Calendar) now.clone();
			c.add(Calendar.DAY_OF_YEAR, i);
			int doy = c.get(Calendar.DAY_OF_YEAR);
			int img = weatherCode(code, c, lat);
			int high = meanTemp(lat, doy) + 5 - (img >= 3 ? 3 : 0);
			int low = high - 8 - Math.abs(code.hashCode() % 3);
			days.put(new JSONObject().put("date", day.format(c.getTime())).put("weather", WEATHER[img]).put("img", img)
					.put("hightemp", String.valueOf(high)).put("lowtemp", String.valueOf(low)));
			if (i == 0) {
				todayCode = img;
				todayHigh = high;
			}
		}
		o.put("days", new JSONObject().put("sysdate", day.format(now.getTime())).put("days", days));

		int hour = now.get(Calendar.HOUR_OF_DAY);
		int temp = todayHigh - (int) Math.round(6 * (1 + Math.cos((hour - 14) * Math.PI / 12)) / 2);
		o.put("now", new JSONObject().put("time", day.format(now.getTime()) + String.format(Locale.US, " %02d:%02d", hour, now.get(Calendar.MINUTE)))
				.put("temp", String.valueOf(temp)).put("weather", WEATHER[todayCode]).put("img", todayCode)
				.put("wd", lon > 115 ? "东北风" : "南风").put("ws", (1 + Math.abs(code.hashCode() % 4)) + "级")
				.put("humidity", (todayCode >= 3 ? 85 : 45) + "%"));

		JSONArray periods = new JSONArray();
		for (int i = 0; i < 4; i++) {
			Calendar b = (Calendar) now.clone();
			b.set(Calendar.HOUR_OF_DAY, hour / 6 * 6);
			b.add(Calendar.HOUR_OF_DAY, 6 * i);
			int img = weatherCode(code, b, lat);
			int high = meanTemp(lat, b.get(Calendar.DAY_OF_YEAR)) + 5 - (img >= 3 ? 3 : 0);
			int begin = b.get(Calendar.HOUR_OF_DAY);
			int top = Integer.MIN_VALUE;
			int bottom = Integer.MAX_VALUE;
			for (int h = begin; h <= begin + 6; h++) {
				int t = high - (int) Math.round(6 * (1 + Math.cos((h - 14) * Math.PI / 12)) / 2);
				top = Math.max(top, t);
				bottom = Math.min(bottom, t);
			}
			periods.put(new JSONObject().put("cudate", day.format(b.getTime()))
					.put("begintime", String.format(Locale.US, "%02d:00", begin)).put("endtime", String.format(Locale.US, "%02d:00", (begin + 6) % 24))
					.put("weather", WEATHER[img]).put("weatherimg", img).put("hightemp", String.valueOf(top)).put("lowtemp", String.valueOf(bottom))
					.put("winddir", lon > 115 ? "东北风" : "南风").put("windpwd", (1 + Math.abs((code + begin).hashCode() % 4)) + "级"));
		}
		o.put("exact", new JSONObject().put("sysdate", day.format(now.getTime())).put("vecweather", periods));

		o.put("index", new JSONObject().put("sysdate", day.format(now.getTime())).put("vectqzs", index(todayCode, todayHigh, now)));

		double[] sun = sunTimes(lat, lon, now.get(Calendar.DAY_OF_YEAR));
		o.put("sun", new JSONObject().put("sunrise", hhmm(sun[0])).put("sunset", hhmm(sun[1])).put("gmt", "GMT+8"));

		int aqi = 30 + Math.abs((code + now.get(Calendar.DAY_OF_YEAR)).hashCode() % 170);
		int level = aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : 4;
		String[] hints = { "", "空气很好", "空气良好", "轻度污染", "中度污染" };
		o.put("pm", new JSONObject().put("sysdate", day.format(now.getTime())).put("gov",
				new JSONObject().put("source", "国控点").put("aqi", String.valueOf(aqi)).put("level", level)
						.put("color", level <= 2 ? "FF4CAF50" : "FFFF9800").put("hint", hints[level])
						.put("pm25", String.valueOf(aqi * 7 / 10))));
		if (CONSULATES.contains(code)) { // the consulate's station reads near the city's mean
			o.getJSONObject("pm").put("us", consulate(aqi * 7 / 10 + Math.abs(code.hashCode() % 15) - 7));
		}

		JSONArray warnings = new JSONArray();
		if (warn && (todayCode == 10 || todayCode == 4 || todayCode == 16)) {
			String kind = todayCode == 10 ? "暴雨" : todayCode == 4 ? "雷电" : "暴雪";
			String levelNo = todayCode == 10 ? "02" : todayCode == 4 ? "09" : "03";
			warnings.put(new JSONObject().put("id", code + day.format(now.getTime())).put("city", code)
					.put("cityName", city[0]).put("title", city[0] + "气象台发布" + kind + "黄色预警")
					.put("weather", kind).put("weatherNo", levelNo).put("color", "黄色")
					.put("content", city[0] + "今天有" + WEATHER[todayCode]).put("time", day.format(now.getTime())));
		}
		o.put("warning", warnings);
		return o;
	}

	/** The living indexes of the day, from its weather and high temperature: clothing, umbrella, UV, car wash, morning exercise, colds. */
	static JSONArray index(int img, int high, Calendar now) throws Exception {
		boolean wet = img >= 3;
		boolean sunny = img <= 1;
		int summer = Math.abs(now.get(Calendar.MONTH) - 6); // 0 in July, 6 in January
		String[] wear = high >= 28 ? new String[] { "炎热", "宜穿短袖、短裙等清凉夏装。" }
				: high >= 20 ? new String[] { "舒适", "宜穿单层薄衫、长裤。" }
				: high >= 10 ? new String[] { "较冷", "宜穿夹克、毛衣等春秋装。" }
				: new String[] { "寒冷", "宜穿棉衣、羽绒服等厚实冬装。" };
		String uv = !sunny ? "弱" : summer <= 2 ? "强" : "中等";
		JSONArray items = new JSONArray();
		items.put(item("穿衣指数", "cy", wear[0], wear[1], 1, 0));
		items.put(item("雨伞指数", "ys", wet ? "带伞" : "不带伞", wet ? "今天有" + WEATHER[img] + "，出门请带伞。" : "今天无雨，不必带伞。", 0, 0));
		items.put(item("紫外线指数", "uv", uv, "紫外线" + uv + "，" + ("弱".equals(uv) ? "无需特别防护。" : "外出宜涂防晒霜。"), 0, 0));
		items.put(item("洗车指数", "xc", wet ? "不宜" : "适宜", wet ? "有雨，洗车后易被淋湿。" : "天气较好，适合洗车。", wet ? 0 : 1, wet ? 1 : 0));
		items.put(item("晨练指数", "cl", wet || high < 0 ? "不宜" : "适宜", wet ? "有雨，宜在室内锻炼。" : "天气不错，适宜晨练。", wet ? 0 : 1, wet ? 1 : 0));
		items.put(item("感冒指数", "gm", high < 10 || wet ? "较易发" : "少发", high < 10 ? "天冷，注意添衣保暖。" : "感冒少发，注意作息。", 0, high < 10 ? 1 : 0));
		return items;
	}

	private static JSONObject item(String name, String code, String level, String text, int good, int bad) throws Exception {
		return new JSONObject().put("sname", name).put("seng", code).put("sint", level).put("sdes", text).put("igood", good).put("ibad", bad);
	}

	/** A consulate station's reading: its PM2.5 (µg/m³) as a US AQI, from the US EPA breakpoints. */
	static JSONObject consulate(int pm25) throws Exception {
		double[] c = { 0, 12.0, 35.4, 55.4, 150.4, 250.4, 350.4, 500.4 };
		int[] index = { 0, 50, 100, 150, 200, 300, 400, 500 };
		String[] hints = { "好", "中等", "对敏感人群不健康", "不健康", "非常不健康", "危险" };
		String[] colors = { "FF00E400", "FFFFFF00", "FFFF7E00", "FFFF0000", "FF8F3F97", "FF7E0023" };
		double value = Math.min(Math.max(pm25, 0), c[c.length - 1]);
		int k = 1;
		while (k < c.length - 1 && value > c[k]) {
			k++;
		}
		double low = k == 1 ? 0 : c[k - 1] + 0.1;
		int aqi = (int) Math.round((index[k] - (k == 1 ? 0 : index[k - 1] + 1)) * (value - low) / (c[k] - low) + (k == 1 ? 0 : index[k - 1] + 1));
		int level = Math.min(k, hints.length);
		return new JSONObject().put("source", "美领馆").put("aqi", String.valueOf(aqi)).put("level", level)
				.put("color", colors[level - 1]).put("hint", hints[level - 1]).put("pm25", String.valueOf(pm25));
	}

	/** Warnings a weather office posted to /app/warning for the city (its "city" code) join the computed one. */
	private static synchronized void published(String code, boolean warn, JSONArray warnings) throws Exception {
		JSONArray posted = LISTS.getOrDefault("warning", new JSONArray());
		for (int i = 0; warn && i < posted.length(); i++) {
			if (code.equals(posted.getJSONObject(i).optString("city"))) {
				warnings.put(posted.getJSONObject(i));
			}
		}
	}

	/** Daily mean temperature: warmer toward the equator, with a yearly swing peaking mid-July. */
	static int meanTemp(double lat, int dayOfYear) {
		double annual = 28 - 0.45 * lat;
		double swing = 0.4 * lat;
		return (int) Math.round(annual + swing / 2 * Math.cos((dayOfYear - 200) * 2 * Math.PI / 365));
	}

	/** Wet and dry spells move with the date; the north gets snow in cold months. */
	static int weatherCode(String code, Calendar c, double lat) {
		int seed = Math.abs((code + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR)).hashCode());
		int month = c.get(Calendar.MONTH) + 1;
		boolean cold = meanTemp(lat, c.get(Calendar.DAY_OF_YEAR)) < 2;
		boolean wetSeason = month >= 5 && month <= 9;
		int[] table = cold ? COLD : wetSeason && seed % 3 == 0 ? WET : DRY;
		return table[seed % table.length];
	}

	/** Sunrise and sunset in hours of Beijing time (GMT+8), from the solar declination. */
	static double[] sunTimes(double lat, double lon, int dayOfYear) {
		double decl = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365);
		double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
		double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
		double noon = 12 + (120 - lon) / 15;
		return new double[] { noon - h, noon + h };
	}

	private static String hhmm(double hours) {
		int minutes = (int) Math.round(hours * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}
}
