/*
 * Stand-in for the scene servers: the scene REST API on the upload host (scenes, photos, comments, likes,
 * topics, tags, messages and their switches, reports, user names; user homes: profiles with follow counts
 * and the viewer's relation, a user's posts, text posts, reports of users, name switches), the photo host
 * and the avatar host.
 * It keeps in memory what clients send and serves it back by the paths and JSON shapes that the app's
 * SceneApi parses. Tokens come from user/uap_login, which takes the UAP session that the account
 * sign-in handed out (registered through signIn).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SceneModule {
	static final String API_HOST = "upload.service.example";
	static final String API_IP = "203.0.113.106";
	static final String PHOTO_HOST = "img.weather-photos.example";
	static final String AVATAR_HOST = "avatar-service.example";

	/** UAP sessions handed out by the account sign-in: sid to uid. */
	private static final Map<String, Long> uapSessions = Collections.synchronizedMap(new HashMap<String, Long>());

	/** Records a UAP session of the account sign-in, so that user/uap_login can exchange it. */
	public static void signIn(String uapSid, long uid) {
		uapSessions.put(uapSid, uid);
	}

	/** The uid of a UAP session, or null. */
	static Long session(String uapSid) {
		return uapSid == null ? null : uapSessions.get(uapSid);
	}

	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<Long, JSONObject> users = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final Map<String, Scene> scenes = new LinkedHashMap<>();
	private final Map<Long, Comment> comments = new LinkedHashMap<>();
	private final List<Message> messages = new ArrayList<>();
	/** Reports of scenes and comments, as the reporters sent them. */
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Text posts of the user homes (POST homepages). */
	private final List<JSONObject> homePosts = new ArrayList<>();
	private final Map<Long, int[]> switches = new HashMap<>();
	private final List<JSONObject> topics = new ArrayList<>();
	private final List<JSONObject> tags = new ArrayList<>();
	/** The news feed (consult paths): types and items, newest first, each with the page it opens (consult/page/<id>). */
	private final JSONArray newsTypes = new JSONArray();
	private final List<JSONObject> news = new ArrayList<>();
	/** How often each ad scene was seen (advertise/see:<id>) or downloaded (advertise/down:<id>). */
	public final Map<String, Integer> adCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final AtomicLong ids = new AtomicLong(1000);

	static class Scene {
		String id;
		String photoId;
		long creator;
		long createTime;
		long topicId;
		String cityCode;
		JSONObject body;
		final List<Long> favors = new ArrayList<>();
		final List<Long> favorTimes = new ArrayList<>();
		int seen;
		int commentOn = 1;
		int adflag;
		JSONObject adInfo;
	}

	static class Comment {
		long id;
		String sceneId;
		long user;
		long replyTo;
		long replyUser;
		String text;
		long time;
	}

	static class Message {
		long id;
		long receiver;
		long actor;
		String type;
		String sceneId;
		String photoId;
		String body;
		long commentId;
		String reply;
		long time;
	}

	/** The module last installed: the account host's profile calls store into its users. */
	private static volatile SceneModule current;

	/** Stores profile fields that the account host took (PUT user/{uid}). */
	static void updateUser(long uid, JSONObject fields) throws JSONException {
		SceneModule module = current;
		if (module == null) return;
		synchronized (module) {
			JSONObject u = module.user(uid);
			for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("uid")) u.put(key, fields.get(key));
			}
		}
	}

	/** The nickname that the user has now (his own change, or his account's name), for the account host's lists. */
	static String nickname(long uid) throws JSONException {
		SceneModule module = current;
		if (module == null) return "user" + uid;
		synchronized (module) {
			return module.user(uid).optString("nickname");
		}
	}

	public static SceneModule install(ReplacementServer server) {
		SceneModule module = new SceneModule();
		current = module;
		module.seed();
		server.route(API_HOST, module::api);
		server.route(API_IP, module::api);
		server.route(PHOTO_HOST, module::photo);
		// The avatar host answers every request with 404 and an empty body in this stub, so no
		// avatar image is ever served, unlike an avatar service, which returns the user's picture.
		server.route(AVATAR_HOST, exchange -> ReplacementServer.send(exchange, 404, "text/plain", new byte[0]));
		return module;
	}

	/**
	 * An advertiser's scene among the others: adflag 1 offers an app (softid) to download, 2 a web page (url).
	 * Returns its scene id.
	 */
	public synchronized String addAd(int adflag, String title, String intro, String url, String softId) throws JSONException {
		Scene s = new Scene();
		s.id = String.valueOf(ids.incrementAndGet());
		s.photoId = "ad" + s.id;
		s.createTime = System.currentTimeMillis() / 1000;
		s.adflag = adflag;
		s.body = new JSONObject().put("desc", title).put("location", new JSONObject().put("type", "gcj-02").put("address", "")
				.put("longitude", "0").put("latitude", "0"));
		s.adInfo = new JSONObject().put("adimgurl", s.photoId).put("adtxt", "").put("adurl", url).put("adtitle", title)
				.put("adintro", intro).put("softid", softId);
		scenes.put(s.id, s);
		return s.id;
	}

	/** The server's own small data: the tags a post may carry and the topics. */
	private void seed() {
		String[] names = {"sunny", "rain", "snow", "cloud", "sunset", "street", "food", "travel"};
		for (int i = 0; i < names.length; i++) {
			tags.add(new JSONObject(Map.of("id", i + 1, "name", names[i], "status", 1, "order", i)));
		}
		long now = System.currentTimeMillis() / 1000;
		String[] kinds = {"weather", "almanac"};
		for (int i = 0; i < kinds.length; i++) {
			newsTypes.put(new JSONObject(Map.of("id", i + 1, "name", kinds[i], "create_time", now)));
			for (int n = 5; n >= 1; n--) {
				news.add(new JSONObject(Map.of("id", (i + 1) * 100 + n, "title", kinds[i] + " news " + n, "desc", kinds[i] + " " + n,
						"create_time", now - (6 - n) * 3600, "type_id", i + 1, "see_num", 0, "cover", new JSONArray(),
						"detail_url", "http://" + API_HOST + "/consult/page/" + ((i + 1) * 100 + n))));
			}
		}
		topics.add(topic(2, "The sky today", "Show the sky above you", now - 86400, now + 6 * 86400, 0));
		topics.add(topic(1, "First snow", "The first snow of the year", now - 30 * 86400, now - 23 * 86400, 1));
	}

	private JSONObject topic(long id, String title, String desc, long start, long end, int past) {
		JSONObject t = new JSONObject();
		try {
			t.put("id", id).put("title", title).put("desc", desc).put("create_time", start).put("cover", "")
					.put("status", past == 0 ? 1 : 0).put("end_time", end).put("dis_upload_stat", past)
					.put("detail_desc", desc);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return t;
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		byte[] raw = ReplacementServer.body(ex);
		Map<String, String> q = ReplacementServer.params(ex, raw);
		String path = ReplacementServer.path(ex).substring(1);
		String method = ex.getRequestMethod();
		if (path.startsWith("consult/page/")) { // a news item's page, which its detail_url names
			for (JSONObject n : news) {
				if (path.equals("consult/page/" + n.optLong("id"))) {
					String html = "<html><body><h1>" + n.optString("title") + "</h1><p>" + n.optString("desc") + "</p></body></html>";
					ReplacementServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		try {
			Object answer = answer(ex, method, path, q, raw);
			if (answer instanceof Integer) {
				ReplacementServer.send(ex, (Integer) answer, "text/plain", ("status " + answer).getBytes(StandardCharsets.UTF_8));
			} else {
				ReplacementServer.json(ex, String.valueOf(answer));
			}
		} catch (JSONException | RuntimeException e) {
			ReplacementServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Long caller(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
	}

	private Object answer(HttpExchange ex, String method, String path, Map<String, String> q, byte[] raw) throws JSONException {
		String text = new String(raw, StandardCharsets.UTF_8);
		Matcher m;
		if (path.equals("user/uap_login")) {
			Long uid = uapSessions.get(new JSONObject(text).optString("uap_sid"));
			if (uid == null) return 401;
			String token = UUID.randomUUID().toString();
			tokens.put(token, uid);
			user(uid);
			return new JSONObject().put("access_token", token).put("expires_in", 86400);
		}
		if (path.equals("user/g_userlist")) {
			JSONArray list = new JSONArray();
			for (long uid : uids(new JSONObject(text))) list.put(user(uid));
			return list;
		}
		if (path.equals("homepage/g_simple_userinfo")) return user(new JSONObject(text).getLong("uid"));
		if (path.equals("user/get_users_photo_num")) {
			JSONArray list = new JSONArray();
			for (long uid : uids(new JSONObject(text))) {
				int num = 0;
				for (Scene s : scenes.values()) if (s.creator == uid) num++;
				list.put(new JSONObject().put("uid", uid).put("num", num));
			}
			return list;
		}
		if (path.equals("user/update_user_info")) {
			user(new JSONObject(text).getLong("uid"));
			return new JSONObject();
		}
		if (path.equals("consult/get_type")) return newsTypes;
		if (path.equals("consults")) {
			JSONArray list = new JSONArray();
			long before = Long.parseLong(q.getOrDefault("pre_timestamp", "0"));
			for (JSONObject n : news) {
				if (n.getInt("type_id") == num(q, "type") && (before == 0 || n.getLong("create_time") < before) && list.length() < num(q, "size")) list.put(n);
			}
			return list;
		}
		if (path.equals("consult/get_latest_list")) {
			// a city's weather page card: the feed's newest items (the feed names no city)
			List<JSONObject> latest = new ArrayList<>(news);
			latest.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
			return new JSONArray(latest.subList(0, Math.min(5, latest.size())));
		}
		if (path.equals("consult/get_consult_push_list")) {
			// pushed news: the items newer than the client's version; the newest time is its next version
			long since = parse(q.get("pre_timestamp")), newest = since;
			JSONArray list = new JSONArray();
			for (JSONObject n : news) {
				if (n.getLong("create_time") > since) list.put(n);
				newest = Math.max(newest, n.getLong("create_time"));
			}
			return new JSONObject().put("pre_timestamp", newest).put("total", list.length()).put("data", list);
		}
		if (path.equals("tags")) {
			int pos = num(q, "pos"), size = num(q, "size");
			JSONArray list = new JSONArray();
			for (int i = pos; i < tags.size() && i < pos + size; i++) list.put(tags.get(i));
			return list;
		}
		if (path.equals("topics")) {
			for (JSONObject t : topics) if (t.getInt("dis_upload_stat") == 0) return withCount(t);
			return 404;
		}
		if (path.equals("topics/list")) {
			long before = parse(q.get("pre_timestamp"));
			JSONArray list = new JSONArray();
			for (JSONObject t : topics) {
				if (t.getInt("dis_upload_stat") == 1 && (before == 0 || t.getLong("create_time") < before)
						&& list.length() < num(q, "size")) list.put(withCount(t));
			}
			return list;
		}
		if ((m = match("topics/(\\d+)/scenes", path)) != null) {
			long topicId = Long.parseLong(m.group(1));
			List<Scene> list = new ArrayList<>();
			for (Scene s : scenes.values()) if (s.topicId == topicId) list.add(s);
			JSONArray page = page(list, q);
			return new JSONObject().put("total", list.size()).put("pre_timestamp", oldest(page)).put("data", page);
		}
		if ((m = match("cities/([^/]+)/channels/[^/]+/scenes", path)) != null) {
			List<Scene> list = new ArrayList<>();
			for (Scene s : scenes.values()) if (m.group(1).equals(s.cityCode)) list.add(s);
			return page(list, q);
		}
		if ((m = match("cities/([^/]+)", path)) != null) {
			long latest = 0;
			for (Scene s : scenes.values()) if (m.group(1).equals(s.cityCode)) latest = Math.max(latest, s.createTime);
			return new JSONObject().put("latest_scene_time", new JSONArray().put(new JSONObject().put("latest_time", latest)));
		}
		if (path.equals("scene/hot")) {
			List<Scene> list = new ArrayList<>(scenes.values());
			list.sort(Comparator.comparingInt(this::hotscore).reversed());
			JSONArray all = new JSONArray();
			int size = num(q, "size"), from = Math.max(0, num(q, "page_num") - 1) * size;
			for (int i = from; i < list.size() && i < from + size; i++) all.put(summary(list.get(i)));
			return all;
		}
		if (path.equals("weathermains")) {
			JSONArray covers = new JSONArray();
			List<Scene> list = newestFirst(scenes.values());
			int n = 0;
			for (Scene s : list) {
				if (n < 3 && (q.get("citycode") == null || q.get("citycode").equals(s.cityCode))) {
					covers.put(new JSONObject().put("type", 1).put("cover", new JSONObject().put("id", s.photoId)));
					n++;
				}
			}
			if (!list.isEmpty()) {
				List<Scene> hot = new ArrayList<>(list);
				hot.sort(Comparator.comparingInt(this::hotscore).reversed());
				covers.put(new JSONObject().put("type", 2).put("cover", new JSONObject().put("id", hot.get(0).photoId)));
			}
			return covers;
		}
		if (path.startsWith("advertise/")) {
			String key = path + ":" + new JSONObject(text).optString("scene_id");
			adCounts.put(key, adCounts.getOrDefault(key, 0) + 1);
			return new JSONObject();
		}

		// everything below acts for the signed-in user
		Long me = caller(ex);
		if (me == null) return 401;
		Object home = home(me, method, path, q, text);
		if (home != null) return home;
		if (path.equals("photos")) {
			Map<String, byte[]> parts = multipart(ex, raw);
			String id = new String(parts.get("md5"), StandardCharsets.UTF_8).trim();
			photos.put(id, parts.get("upfile"));
			return new JSONObject().put("id", id);
		}
		if (path.equals("scenes") && method.equals("POST")) {
			JSONObject body = new JSONObject(text);
			JSONArray ph = body.getJSONArray("photos");
			if (ph.length() == 0 || !photos.containsKey(ph.getString(0))) return 400;
			Scene s = new Scene();
			s.id = String.valueOf(ids.incrementAndGet());
			s.photoId = ph.getString(0);
			s.creator = me;
			s.createTime = System.currentTimeMillis() / 1000;
			s.topicId = body.optLong("topic_id");
			s.cityCode = body.optString("citycode", null);
			s.commentOn = body.optInt("c_comment_on", 1);
			s.body = body;
			scenes.put(s.id, s);
			return new JSONObject().put("scene_id", s.id);
		}
		if ((m = match("scenes/([^/]+)/reports", path)) != null) {
			if (!scenes.containsKey(m.group(1))) return 404;
			reports.add(new JSONObject(text).put("scene_id", m.group(1)).put("reporter", me));
			return new JSONObject();
		}
		if ((m = match("scenes/([^/]+)/photos/([^/]+)/comments", path)) != null) {
			Scene s = scenes.get(m.group(1));
			if (s == null) return 404;
			if (method.equals("POST")) return addComment(s, me, new JSONObject(text));
			List<Comment> list = new ArrayList<>();
			for (Comment c : comments.values()) if (c.sceneId.equals(s.id)) list.add(c);
			Collections.reverse(list);
			JSONArray data = new JSONArray();
			long preId = parse(q.get("preid")), preTime = parse(q.get("pre_timestamp"));
			for (Comment c : list) {
				if ((preId == 0 || c.id < preId) && (preTime == 0 || c.time <= preTime) && data.length() < num(q, "size")) {
					JSONObject o = new JSONObject().put("id", c.id).put("text", c.text).put("create_time", c.time)
							.put("user", new JSONObject().put("id", c.user));
					if (c.replyTo > 0) o.put("comment", new JSONObject().put("id", c.replyTo).put("user", new JSONObject().put("id", c.replyUser)));
					data.put(o);
				}
			}
			return new JSONObject().put("cnt", list.size()).put("data", data);
		}
		if ((m = match("scenes/([^/]+)/photos/([^/]+)", path)) != null) {
			Scene s = scenes.get(m.group(1));
			if (s == null) return 404;
			if (method.equals("PUT")) return updatePhoto(s, me, new JSONObject(text));
			JSONArray likes = new JSONArray();
			long preId = parse(q.get("preid"));
			for (int i = s.favors.size() - 1; i >= 0; i--) {
				long likeId = s.favorTimes.get(i) * 1000 + i;
				if ((preId == 0 || likeId < preId) && likes.length() < num(q, "size")) {
					likes.put(new JSONObject().put("id", likeId).put("photo_id", s.photoId).put("uid", s.favors.get(i))
							.put("create_time", s.favorTimes.get(i)));
				}
			}
			return likes;
		}
		if ((m = match("scenes/([^/]+)", path)) != null) {
			Scene s = scenes.get(m.group(1));
			if (s == null) return 404;
			if (method.equals("DELETE")) {
				if (s.creator != me) return 403;
				scenes.remove(s.id);
				comments.values().removeIf(c -> c.sceneId.equals(s.id));
				return new JSONObject();
			}
			return detail(s, me);
		}
		if ((m = match("comments/(\\d+)", path)) != null) {
			Comment c = comments.get(Long.parseLong(m.group(1)));
			if (c == null) return 404;
			if (method.equals("DELETE")) {
				Scene s = scenes.get(c.sceneId);
				if (c.user != me && (s == null || s.creator != me)) return 403;
				comments.remove(c.id);
				return new JSONObject();
			}
			reports.add(new JSONObject().put("comment_id", c.id).put("reporter", me));
			return new JSONObject();
		}
		if ((m = match("users/(\\d+)/messages/cnt", path)) != null) {
			return messageCount(Long.parseLong(m.group(1)), q);
		}
		if ((m = match("users/(\\d+)/messages/switch", path)) != null) {
			int[] sw = switches(me);
			if (method.equals("POST")) {
				int act = new JSONObject(text).getInt("act");
				String type = q.get("type");
				if ("comment".equals(type)) sw[0] = act;
				else if ("favor".equals(type)) sw[1] = act;
				else if ("allow_comment".equals(type)) sw[2] = act;
				else return 400;
				return new JSONObject();
			}
			return new JSONObject().put("c_msg_on", sw[0]).put("f_msg_on", sw[1]);
		}
		if ((m = match("users/(\\d+)/comments/switch", path)) != null) {
			int[] sw = switches(me);
			if (method.equals("POST")) {
				sw[2] = new JSONObject(text).getInt("act");
				return new JSONObject();
			}
			return new JSONObject().put("c_comment_on", sw[2]);
		}
		if ((m = match("users/(\\d+)/favors", path)) != null) {
			JSONArray list = new JSONArray();
			for (Scene s : newestFirst(scenes.values())) if (s.favors.contains(Long.parseLong(m.group(1)))) list.put(summary(s));
			return list;
		}
		if ((m = match("users/(\\d+)/comments", path)) != null) {
			JSONArray list = new JSONArray();
			for (Comment c : comments.values()) {
				if (c.user == Long.parseLong(m.group(1))) list.put(new JSONObject().put("id", c.id).put("scene_id", c.sceneId).put("text", c.text).put("create_time", c.time));
			}
			return list;
		}
		if ((m = match("users/(\\d+)/messages", path)) != null) {
			return messageList(Long.parseLong(m.group(1)), q);
		}
		return 404;
	}

	private Object addComment(Scene s, long me, JSONObject body) throws JSONException {
		if (s.commentOn == 0 || switches(s.creator)[2] != 1) return 400; // the settings send 2 (TypeState.typeLarge) for off
		Comment c = new Comment();
		c.id = ids.incrementAndGet();
		c.sceneId = s.id;
		c.user = me;
		c.text = body.getString("text");
		c.time = System.currentTimeMillis() / 1000;
		String reply = body.optString("comment_id", "");
		Comment to = reply.isEmpty() ? null : comments.get(Long.parseLong(reply));
		if (to != null) {
			c.replyTo = to.id;
			c.replyUser = to.user;
		}
		comments.put(c.id, c);
		if (switches(s.creator)[0] == 1) message(s.creator, me, "comment", s, c.text, c.id, to == null ? "" : to.text);
		if (to != null && to.user != s.creator) message(to.user, me, "comment", s, c.text, c.id, to.text);
		return new JSONObject().put("id", c.id);
	}

	private Object updatePhoto(Scene s, long me, JSONObject body) throws JSONException {
		if (body.has("see")) {
			s.seen++;
		}
		JSONObject favors = body.optJSONObject("favors");
		if (favors != null) {
			int at = s.favors.indexOf(me);
			if (favors.getInt("mine") == 1 && at < 0) {
				s.favors.add(me);
				s.favorTimes.add(System.currentTimeMillis() / 1000);
				if (switches(s.creator)[1] == 1) message(s.creator, me, "favor", s, "", 0, "");
			} else if (favors.getInt("mine") == 0 && at >= 0) {
				s.favors.remove(at);
				s.favorTimes.remove(at);
			}
		}
		JSONObject commentSwitch = body.optJSONObject("comment_switch");
		if (commentSwitch != null) {
			if (s.creator != me) return 403;
			s.commentOn = commentSwitch.getInt("status");
		}
		return new JSONObject();
	}

	private void message(long receiver, long actor, String type, Scene s, String body, long commentId, String reply) {
		if (receiver == actor) return;
		Message msg = new Message();
		msg.id = ids.incrementAndGet();
		msg.receiver = receiver;
		msg.actor = actor;
		msg.type = type;
		msg.sceneId = s.id;
		msg.photoId = s.photoId;
		msg.body = body;
		msg.commentId = commentId;
		msg.reply = reply;
		msg.time = System.currentTimeMillis() / 1000;
		messages.add(msg);
	}

	private JSONArray messageList(long uid, Map<String, String> q) throws JSONException {
		JSONArray list = new JSONArray();
		long preTime = parse(q.get("pre_timestamp")), preId = parse(q.get("preid"));
		for (int i = messages.size() - 1; i >= 0 && list.length() < num(q, "size"); i--) {
			Message msg = messages.get(i);
			if (msg.receiver != uid || !typeMatches(q.get("type"), msg.type)) continue;
			if ((preTime > 0 && msg.time > preTime) || (preId > 0 && msg.id >= preId)) continue;
			list.put(new JSONObject().put("id", msg.id).put("photo_id", msg.photoId).put("body", msg.body)
					.put("actor", msg.actor).put("receiver", msg.receiver).put("event_time", msg.time)
					.put("scene_id", msg.sceneId).put("comment_id", msg.commentId).put("reply", msg.reply));
		}
		return list;
	}

	/** Counts messages after the given ids; type all takes one id a kind (comment, favor, sys). */
	private JSONObject messageCount(long uid, Map<String, String> q) throws JSONException {
		String[] kinds = "all".equals(q.get("type")) ? new String[] {"comment", "favor", "sys"} : new String[] {q.get("type")};
		String[] befIds = String.valueOf(q.get("befid")).split(",");
		int count = 0;
		long newestTime = 0, newestId = 0;
		for (int k = 0; k < kinds.length; k++) {
			long after = k < befIds.length ? parse(befIds[k]) : 0;
			for (Message msg : messages) {
				if (msg.receiver == uid && msg.type.equals(kinds[k]) && msg.id > after) {
					count++;
					newestTime = Math.max(newestTime, msg.time);
					newestId = Math.max(newestId, msg.id);
				}
			}
		}
		return new JSONObject().put("count", count).put("timestamp", newestTime).put("id", newestId);
	}

	private static boolean typeMatches(String asked, String type) {
		return asked == null || asked.equals("all") || asked.equals(type);
	}

	private int[] switches(long uid) {
		return switches.computeIfAbsent(uid, k -> new int[] {1, 1, 1});
	}

	private JSONObject user(long uid) throws JSONException {
		JSONObject u = users.get(uid);
		if (u == null) {
			String nick = AccountModule.nickName(uid);
			u = new JSONObject().put("uid", uid).put("nickname", nick != null ? nick : "user" + uid).put("is_guest", false)
					.put("resideprovince", "").put("residecity", "");
			users.put(uid, u);
		}
		return u;
	}

	private JSONObject withCount(JSONObject topic) throws JSONException {
		int n = 0;
		for (Scene s : scenes.values()) if (s.topicId == topic.getLong("id")) n++;
		return new JSONObject(topic.toString()).put("scene_num", n);
	}

	private int hotscore(Scene s) {
		int n = 0;
		for (Comment c : comments.values()) if (c.sceneId.equals(s.id)) n++;
		return s.favors.size() * 2 + n + s.seen;
	}

	private List<Scene> newestFirst(Iterable<Scene> all) {
		List<Scene> list = new ArrayList<>();
		for (Scene s : all) list.add(s);
		list.sort(Comparator.comparingLong((Scene s) -> s.createTime).thenComparing(s -> Long.parseLong(s.id)).reversed());
		return list;
	}

	/**
	 * Newest first, pages of size, page_num counted from 1. The lists send the time of their last scene along
	 * with the next page's number: the page number alone picks the page (both would skip a page twice).
	 */
	private JSONArray page(List<Scene> all, Map<String, String> q) throws JSONException {
		int size = num(q, "size"), from = Math.max(0, num(q, "page_num") - 1) * size;
		List<Scene> list = newestFirst(all);
		JSONArray page = new JSONArray();
		for (int i = from; i < list.size() && i < from + size; i++) page.put(summary(list.get(i)));
		return page;
	}

	/** The name of the city of the code, as the forecast host knows it (the code itself when it knows none). */
	private static String cityName(String code) {
		Object[] city = code == null ? null : WeatherModule.CITIES.get(code);
		return city != null ? (String) city[0] : code == null ? "" : code;
	}

	private static long oldest(JSONArray page) throws JSONException {
		return page.length() == 0 ? 0 : page.getJSONObject(page.length() - 1).getLong("create_time");
	}

	private JSONObject summary(Scene s) throws JSONException {
		JSONObject loc = s.body.optJSONObject("location");
		String address = loc == null ? "" : loc.optString("address");
		int count = 0;
		for (Comment c : comments.values()) if (c.sceneId.equals(s.id)) count++;
		return new JSONObject().put("id", s.id).put("cover", new JSONObject().put("id", s.photoId))
				.put("photos", new JSONObject().put("num", 1))
				.put("location", new JSONObject().put("city", cityName(s.cityCode)).put("address_short", address))
				.put("favors", new JSONObject().put("num", s.favors.size())).put("see", new JSONObject().put("num", count))
				.put("hotscore", hotscore(s)).put("creator", new JSONObject().put("id", s.creator))
				.put("create_time", s.createTime).put("desc", s.body.optString("desc")).put("adflag", s.adflag);
	}

	private JSONObject detail(Scene s, long me) throws JSONException {
		JSONObject loc = new JSONObject(s.body.getJSONObject("location").toString());
		loc.put("city", cityName(s.cityCode)).put("citycode", s.cityCode == null ? "" : s.cityCode);
		int count = 0;
		for (Comment c : comments.values()) if (c.sceneId.equals(s.id)) count++;
		JSONObject photo = new JSONObject().put("id", s.photoId)
				.put("favors", new JSONObject().put("num", s.favors.size()).put("mine", s.favors.contains(me) ? 1 : 0))
				.put("see", new JSONObject().put("num", s.seen));
		JSONObject d = new JSONObject().put("id", s.id).put("photos", new JSONObject().put("num", 1).put("data", new JSONArray().put(photo)))
				.put("location", loc).put("desc", s.body.optString("desc")).put("favors", new JSONObject().put("num", s.favors.size()))
				.put("creator", new JSONObject().put("id", s.creator)).put("create_time", s.createTime)
				.put("c_comment_on", s.commentOn).put("comments", new JSONObject().put("num", count))
				.put("weather", s.body.opt("weather")).put("watermark", s.body.opt("watermark"))
				.put("weather_stat", s.body.optInt("weather_stat"));
		for (JSONObject t : topics) if (t.getLong("id") == s.topicId) d.put("topic_info", withCount(t));
		if (s.adInfo != null) d.put("ad_info", s.adInfo);
		int mine = 0;
		for (Scene other : scenes.values()) if (other.creator == me) mine++;
		return d.put("looker_scene_nums", mine);
	}

	/**
	 * The user home: profiles with follow counts and the caller's relation (homepage/g_userinfo), a
	 * user's posts (his scenes and text posts, newest first), text posts, reports of users, the
	 * name switches. Null when the path is none of these.
	 */
	private Object home(long me, String method, String path, Map<String, String> q, String text) throws JSONException {
		Matcher m;
		if (path.equals("homepage/g_userinfo") || path.equals("homepage/g_simple_userinfo")) {
			long uid = new JSONObject(text).getLong("uid");
			JSONObject u = new JSONObject(user(uid).toString()).put("isguest", 0).put("avatarchange", "0").put("sign", user(uid).optString("sign"));
			if (path.equals("homepage/g_simple_userinfo")) return u;
			boolean follows = CalendarModule.follows(me, uid), followed = CalendarModule.follows(uid, me);
			return u.put("followtotal", CalendarModule.following(uid).size()).put("followedtotal", CalendarModule.followers(uid).size())
					.put("followconcern", uid == me ? 5 : follows && followed ? 2 : follows ? 1 : followed ? 3 : 4);
		}
		if ((m = match("homepages/(\\d+)", path)) != null && method.equals("GET")) {
			long uid = Long.parseLong(m.group(1)), before = parse(q.get("timestamp"));
			List<JSONObject> all = new ArrayList<>();
			for (Scene s : scenes.values()) {
				if (s.creator == uid) all.add(summary(s).put("app_id", 1).put("scene_id", s.id).put("id", Long.parseLong(s.id)));
			}
			for (JSONObject post : homePosts) if (post.getLong("creator_id") == uid) all.add(post);
			all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).thenComparingLong(o -> o.optLong("id")).reversed());
			JSONArray data = new JSONArray();
			for (JSONObject o : all) if ((before == 0 || o.getLong("create_time") < before) && data.length() < num(q, "size")) data.put(o);
			return new JSONObject().put("pre_timestamp", oldest(data)).put("data", data);
		}
		if (path.equals("homepages") && method.equals("POST")) {
			JSONObject post = new JSONObject(text).put("id", ids.incrementAndGet()).put("creator_id", me)
					.put("create_time", System.currentTimeMillis() / 1000);
			homePosts.add(post);
			return new JSONObject().put("id", post.getLong("id"));
		}
		if ((m = match("homepages/(\\d+)", path)) != null) {
			long id = Long.parseLong(m.group(1));
			if (method.equals("DELETE") && !homePosts.removeIf(o -> o.optLong("id") == id && o.optLong("creator_id") == me)) return 404;
			return new JSONObject();
		}
		if ((m = match("users/(\\d+)/reports", path)) != null) {
			reports.add(new JSONObject(text).put("user", Long.parseLong(m.group(1))).put("reporter", me));
			return new JSONObject();
		}
		if ((m = match("users/(\\d+)/(namematch|nametest)s/switch", path)) != null) {
			if (Long.parseLong(m.group(1)) != me) return 403;
			user(me).put(m.group(2), new JSONObject(text).getInt("act"));
			return new JSONObject();
		}
		return null;
	}

	private void photo(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("/photos/(.+)_\\d+\\.jpg").matcher(ReplacementServer.path(ex));
		byte[] data;
		synchronized (this) {
			data = m.matches() ? photos.get(m.group(1)) : null;
		}
		if (data == null) ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
		else ReplacementServer.send(ex, 200, "image/jpeg", data);
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(HttpExchange ex, byte[] raw) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String latin = new String(raw, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : latin.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) continue;
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static long[] uids(JSONObject body) {
		String all = body.optString("uids");
		if (all.isEmpty()) return new long[0];
		String[] each = all.split(",");
		long[] uids = new long[each.length];
		for (int i = 0; i < each.length; i++) uids[i] = Long.parseLong(each[i].trim());
		return uids;
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static int num(Map<String, String> q, String key) {
		return (int) Math.min(Integer.MAX_VALUE, parse(q.get(key)));
	}

	private static long parse(String value) {
		try {
			return value == null || value.isEmpty() || value.equals("null") ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
