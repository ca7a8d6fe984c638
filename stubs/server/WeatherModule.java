/*
 * Stand-in: the forecast server (forecast.service.example). It knows a few cities (code, name,
 * position) and computes their weather for the day asked: sun times from the position and the
 * date, temperatures from the latitude and the season, the weather of each day from the city and
 * the date, the next four six-hour periods, an air index, and a warning when the day's weather is severe, plus the warnings posted
 * to /app/warning for the city. It also keeps the app's
 * data (/app/...): the server date, the releases published to it (the newest is the upgrade
 * answer), and the lists (tips, suppliers, loading ads, backgrounds, skins, opinions and their
 * answers) posted to it; the skins published one by one (/app/skin) are served a page at a time, and
 * their packs (/skin/<name>.zip) as the download hosts build them, and the loading ads' images (/ad/<name>.png).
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
		if (path.startsWith("/ad/") && path.endsWith(".png")) {
			ReplacementServer.send(exchange, 200, "image/png", adImage(path));
			return;
		}
		if (path.startsWith("/skin/")) {
			DownloadModule.handle(exchange); // the skin packs its lists name (nBaseHost)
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

		double[] sun = sunTimes(lat, lon, now.get(Calendar.DAY_OF_YEAR));
		o.put("sun", new JSONObject().put("sunrise", hhmm(sun[0])).put("sunset", hhmm(sun[1])).put("gmt", "GMT+8"));

		int aqi = 30 + Math.abs((code + now.get(Calendar.DAY_OF_YEAR)).hashCode() % 170);
		int level = aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : 4;
		String[] hints = { "", "空气很好", "空气良好", "轻度污染", "中度污染" };
		o.put("pm", new JSONObject().put("sysdate", day.format(now.getTime())).put("gov",
				new JSONObject().put("source", "gov").put("aqi", String.valueOf(aqi)).put("level", level)
						.put("color", level <= 2 ? "FF4CAF50" : "FFFF9800").put("hint", hints[level])
						.put("pm25", String.valueOf(aqi * 7 / 10))));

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
