/*
 * Stand-in: the calendar server (account.service.example: the sign-in session exchange, city of a position, holidays, people
 * profiles; the social calls: follows and follower lists, black lists, a user's profile changes, kept by SceneModule) and the divination service's price and pay calls (horoscope.service.example). Holidays
 * are worked out for the year asked from the calendar (lunar festivals through ICU4J); profiles are
 * stored as they are sent, with a version that grows on each store; pay orders are recorded and
 * never paid (the payment stand-in answers unpaid). Readings (name tests, matches, divination) are
 * handed to DivineModule.
 */
package server;

import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarModule {
	public static final String CALENDAR_HOST = "account.service.example";
	public static final String DIVINE_HOST = "horoscope.service.example";

	private final Map<Long, JSONObject> people = new HashMap<>();
	private final Map<Long, Long> versions = new HashMap<>();
	private final Map<String, Long> orders = new HashMap<>();
	private final Map<Long, List<Long>> follows = new HashMap<>();
	private final Map<Long, List<Long>> blacklists = new HashMap<>();
	private int nextOrder = 1;

	private CalendarModule() {
	}

	/** The module last installed: the scene host counts follows from its graph. */
	private static volatile CalendarModule current;

	/** The uids that uid follows. */
	static List<Long> following(long uid) {
		CalendarModule module = current;
		return module == null ? new ArrayList<>() : new ArrayList<>(module.follows.getOrDefault(uid, new ArrayList<>()));
	}

	/** The uids that follow uid. */
	static List<Long> followers(long uid) {
		List<Long> out = new ArrayList<>();
		CalendarModule module = current;
		if (module != null) for (Map.Entry<Long, List<Long>> e : module.follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
		return out;
	}

	static boolean follows(long uid, long other) {
		return following(uid).contains(other);
	}

	public static CalendarModule install(ReplacementServer server) {
		CalendarModule module = new CalendarModule();
		current = module;
		server.route(CALENDAR_HOST, module::calendar);
		server.route(DIVINE_HOST, module::divine);
		return module;
	}

	private static JSONObject request(HttpExchange exchange) throws IOException {
		String body = new String(ReplacementServer.body(exchange), StandardCharsets.UTF_8);
		try {
			return body.isEmpty() ? new JSONObject() : new JSONObject(body);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private synchronized void calendar(HttpExchange exchange) throws IOException {
		String path = ReplacementServer.path(exchange);
		JSONObject in = request(exchange);
		try {
			if (social(exchange, path, in)) {
				return;
			}
			switch (path) {
			case "/login/wllogin": {
				// the SDK session of the uid becomes the app's own session, which the scene and social servers take
				long uid = in.optLong("uid");
				if (!AccountModule.signedIn(in.optString("sid", null), uid)) {
					ReplacementServer.send(exchange, 401, "text/plain", new byte[0]);
					return;
				}
				String sid = "uap-" + java.util.UUID.randomUUID().toString().replace("-", "");
				SceneModule.signIn(sid, uid);
				ReplacementServer.json(exchange, new JSONObject().put("uid", uid).put("sid", sid).toString());
				return;
			}
			case "/calendar/location":
				ReplacementServer.json(exchange, nearestCity(in.optDouble("lon"), in.optDouble("lat")).toString());
				return;
			case "/calendar/holiday":
				ReplacementServer.json(exchange, holidays(in.optInt("year")).toString());
				return;
			case "/calendar/person/set": {
				long uid = in.optLong("uid");
				long ver = versions.getOrDefault(uid, 0L) + 1;
				versions.put(uid, ver);
				people.put(uid, in.optJSONObject("peoinfo"));
				ReplacementServer.json(exchange, new JSONObject().put("maxver", ver).toString());
				return;
			}
			case "/calendar/person/get": {
				long uid = in.optLong("uid");
				JSONObject out = new JSONObject().put("maxver", versions.getOrDefault(uid, 0L));
				if (people.containsKey(uid) && versions.get(uid) > in.optLong("ver")) {
					out.put("peoinfo", people.get(uid));
				}
				ReplacementServer.json(exchange, out.toString());
				return;
			}
			default:
				ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			ReplacementServer.send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/**
	 * Session check and the social graph: a session is one the account sign-in handed out
	 * (SceneModule.signIn), sent as the PHPSESSID cookie; follows and blacklists are stored per user.
	 */
	private boolean social(HttpExchange exchange, String path, JSONObject in) throws Exception {
		String method = exchange.getRequestMethod();
		// follow/only/<uid> lists the uids one follows
		boolean only = path.startsWith("/follow/only/");
		String[] p = path.substring(1).replace("follow/only/", "follow/").split("/");
		if (path.equals("/checksession/active")) {
			Long uid = SceneModule.session(ReplacementServer.params(exchange, new byte[0]).get("sid"));
			if (uid == null) {
				ReplacementServer.send(exchange, 401, "text/plain", new byte[0]);
			} else {
				ReplacementServer.json(exchange, new JSONObject().put("uid", String.valueOf(uid)).toString());
			}
			return true;
		}
		if (!(p[0].equals("follow") || p[0].equals("blacklist") || p[0].equals("user"))) {
			return false;
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Long me = cookie == null ? null : SceneModule.session(cookie.replaceFirst(".*PHPSESSID=([^;]*).*", "$1"));
		// follow/listother/<uid>?fuid=&direction=: whom fuid follows (3) or who follows fuid (5), with each one's relation to uid
		if (p.length == 3 && p[1].equals("listother") && me != null && Long.parseLong(p[2]) == me) {
			Map<String, String> q = ReplacementServer.params(exchange, new byte[0]);
			long of = Long.parseLong(q.get("fuid"));
			List<Long> list = "5".equals(q.get("direction")) ? followers(of) : following(of);
			int start = Integer.parseInt(q.getOrDefault("start", "0")), size = Integer.parseInt(q.getOrDefault("pos", "20"));
			JSONArray data = new JSONArray();
			for (int i = start; i < list.size() && i < start + size; i++) {
				long uid = list.get(i);
				boolean mine = follows(me, uid), back = follows(uid, me);
				data.put(new JSONObject().put("uid", uid).put("nickname", SceneModule.nickname(uid)).put("type", mine && back ? 2 : mine ? 1 : back ? 3 : 4));
			}
			ReplacementServer.json(exchange, new JSONObject().put("uid", of).put("total", list.size()).put("total_find", data.length()).put("data", data).toString());
			return true;
		}
		// user/<uid>: the profile fields a user changes on his own account (PUT)
		if (p[0].equals("user")) {
			if (me == null || p.length != 2 || Long.parseLong(p[1]) != me || !method.equals("PUT")) {
				ReplacementServer.send(exchange, me == null ? 401 : 403, "text/plain", new byte[0]);
				return true;
			}
			SceneModule.updateUser(me, in);
			ReplacementServer.json(exchange, "{}");
			return true;
		}
		if (me == null || p.length < 2 || Long.parseLong(p[1]) != me) {
			ReplacementServer.send(exchange, 401, "text/plain", new byte[0]);
			return true;
		}
		Map<Long, List<Long>> graph = p[0].equals("follow") ? follows : blacklists;
		List<Long> list = graph.computeIfAbsent(me, k -> new ArrayList<>());
		if (p.length == 3) {
			Long other = Long.valueOf(p[2]);
			list.remove(other);
			if (method.equals("POST")) {
				list.add(other);
			}
			ReplacementServer.json(exchange, "{}");
			return true;
		}
		// an empty black list answers 204 (its request passes that status over); an empty follow list is a page with no data
		if (list.isEmpty() && graph == blacklists) {
			ReplacementServer.send(exchange, 204, "text/plain", new byte[0]);
			return true;
		}
		Map<String, String> q = ReplacementServer.params(exchange, new byte[0]);
		int start = Integer.parseInt(q.getOrDefault("start", "0")), size = Integer.parseInt(q.getOrDefault("pos", "20"));
		JSONArray data = new JSONArray();
		for (int i = start; i < list.size() && i < start + size; i++) {
			data.put(only ? list.get(i) : new JSONObject().put("uid", list.get(i)).put("friendid", list.get(i)).put("nickname", SceneModule.nickname(list.get(i))));
		}
		ReplacementServer.json(exchange, new JSONObject().put("uid", me).put("total", list.size()).put("total_find", data.length()).put("data", data).toString());
		return true;
	}

	private synchronized void divine(HttpExchange exchange) throws IOException {
		String path = ReplacementServer.path(exchange);
		JSONObject in = request(exchange);
		try {
			switch (path) {
			case "/divine/price": {
				// one reading costs more the more it tells: type 1 a reading, 2 a name test, 3 a match;
				// the app asks by its rule id (82004 the name test, 82009 the match, the others readings)
				int rule = in.optInt("type");
				int type = rule == 82004 ? 2 : rule == 82009 ? 3 : 1;
				ReplacementServer.json(exchange, new JSONObject().put("errcode", 0).put("price", (2 * type + 4) + ".00")
						.put("sourprice", (4 * type + 8) + ".00").toString());
				return;
			}
			case "/pay/order": {
				String tradeNo = "T" + in.optLong("uid") + "-" + (nextOrder++);
				orders.put(tradeNo, in.optLong("uid"));
				ReplacementServer.json(exchange, new JSONObject().put("errcode", 0).put("tradeno", tradeNo)
						.put("param", "out_trade_no=" + tradeNo).toString());
				return;
			}
			case "/pay/notify":
				// the payment stand-in grants nothing: every order stays unpaid
				ReplacementServer.json(exchange, new JSONObject().put("errcode", 1).put("errmsg", "not paid").toString());
				return;
			case "/pay/list":
				ReplacementServer.json(exchange, new JSONObject().put("errcode", 0).put("paylist", new JSONArray()).toString());
				return;
			case "/pay/delete":
				orders.remove(in.optString("out_trade_no"));
				ReplacementServer.json(exchange, new JSONObject().put("errcode", 0).toString());
				return;
			default:
				if (!DivineModule.reading(exchange, path, in)) {
					ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
				}
			}
		} catch (Exception e) {
			ReplacementServer.send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** The forecast server's city nearest to the position. */
	static JSONObject nearestCity(double lon, double lat) throws Exception {
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Map.Entry<String, Object[]> e : WeatherModule.CITIES.entrySet()) {
			double dLat = (Double) e.getValue()[1] - lat;
			double dLon = ((Double) e.getValue()[2] - lon) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLon * dLon;
			if (d < bestDistance) {
				bestDistance = d;
				best = e.getKey();
			}
		}
		return new JSONObject().put("citycode", best).put("cityname", WeatherModule.CITIES.get(best)[0]);
	}

	/**
	 * The public holidays of the year: New Year's Day, the Spring Festival (eve and the three days
	 * after), Qingming, Labour Day (1-3 May), the Dragon Boat and Mid-Autumn festivals and National
	 * Day (1-7 October), each day {"dDate", "sHoliday", "iRest": 1}.
	 */
	static JSONArray holidays(int year) throws Exception {
		List<Object[]> days = new ArrayList<>();
		days.add(new Object[] { gregorian(year, 1, 1), "元旦" });
		Calendar spring = lunar(year, 1, 1);
		for (int i = -1; i <= 3; i++) {
			Calendar c = (Calendar) spring.clone();
			c.add(Calendar.DATE, i);
			days.add(new Object[] { c, "春节" });
		}
		days.add(new Object[] { qingming(year), "清明节" });
		for (int d = 1; d <= 3; d++) {
			days.add(new Object[] { gregorian(year, 5, d), "劳动节" });
		}
		days.add(new Object[] { lunar(year, 5, 5), "端午节" });
		days.add(new Object[] { lunar(year, 8, 15), "中秋节" });
		for (int d = 1; d <= 7; d++) {
			days.add(new Object[] { gregorian(year, 10, d), "国庆节" });
		}
		JSONArray out = new JSONArray();
		for (Object[] d : days) {
			Calendar c = (Calendar) d[0];
			out.put(new JSONObject().put("dDate", String.format("%04d-%02d-%02d", c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))).put("sHoliday", d[1]).put("iRest", 1));
		}
		return out;
	}

	private static Calendar gregorian(int y, int m, int d) {
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		c.clear();
		c.set(y, m - 1, d, 12, 0);
		return c;
	}

	private static Calendar lunar(int year, int month, int day) {
		ChineseCalendar cc = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
		cc.clear();
		cc.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
		cc.set(ChineseCalendar.MONTH, month - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		cc.set(ChineseCalendar.DAY_OF_MONTH, day);
		cc.set(ChineseCalendar.HOUR_OF_DAY, 12);
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(cc.getTimeInMillis());
		return c;
	}

	/** 清明: the day the sun reaches longitude 15 degrees. */
	private static Calendar qingming(int year) {
		long t = new com.ibm.icu.impl.CalendarAstronomer(gregorian(year, 3, 1).getTimeInMillis())
				.getSunTime(Math.toRadians(15), true);
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(t);
		return c;
	}
}
