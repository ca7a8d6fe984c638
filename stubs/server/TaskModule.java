/*
 * Stand-in: the todo task server (tasks.example/interface/..., also reached under its intranet
 * address). It stores the tasks and schedules it is sent under ids it hands out, gives each stored
 * change the next version number of its kind, and returns a user's items newer than the version
 * asked (get_global) or between two versions (get_byversion). Requests without a uid answer 400
 * with a "msg" as the client expects.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public final class TaskModule {
	public static final String HOST = "tasks.example";
	public static final String INTRANET = "192.168.94.17";

	private final Map<String, Map<String, JSONObject>> items = new HashMap<>();
	private final Map<String, Long> versions = new HashMap<>();
	private int nextId = 1;

	private TaskModule() {
	}

	public static TaskModule install(ReplacementServer server) {
		TaskModule module = new TaskModule();
		server.route(HOST, module::handle);
		server.route(INTRANET, module::handle);
		return module;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String[] parts = ReplacementServer.path(exchange).replaceFirst("^/interface/", "").split("/");
		String body = new String(ReplacementServer.body(exchange), StandardCharsets.UTF_8).trim();
		if (parts.length != 2 || !(parts[0].equals("task") || parts[0].equals("schedule"))) {
			ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String kind = parts[0];
		// tasks answer their version as "ver", schedules as "version"
		String verKey = kind.equals("task") ? "ver" : "version";
		Map<String, JSONObject> store = items.computeIfAbsent(kind, k -> new LinkedHashMap<>());
		try {
			Object out;
			switch (parts[1].toLowerCase()) {
			case "add": {
				JSONObject in = new JSONObject(body);
				if (in.optString("uid").isEmpty()) {
					error(exchange, "uid missing");
					return;
				}
				String id = kind + (nextId++);
				out = new JSONObject().put("id", id).put(verKey, store(kind, store, id, in));
				break;
			}
			case "update": {
				JSONArray in = new JSONArray(body);
				JSONArray reply = new JSONArray();
				for (int i = 0; i < in.length(); i++) {
					JSONObject item = in.getJSONObject(i);
					String id = item.optString("id");
					if (store.containsKey(id)) {
						reply.put(new JSONObject().put("id", id).put(verKey, store(kind, store, id, item)));
					}
				}
				out = reply;
				break;
			}
			case "delete": {
				JSONObject in = new JSONObject(body);
				JSONArray ids = in.optJSONArray("id");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					store.remove(ids.optString(i));
				}
				out = new JSONObject().put("count", ids == null ? 0 : ids.length());
				break;
			}
			case "get_global":
			case "get_byversion": {
				JSONObject in = new JSONObject(body);
				String uid = in.optString("uid");
				if (uid.isEmpty()) {
					error(exchange, "uid missing");
					return;
				}
				boolean global = parts[1].equals("get_global");
				long from = global ? in.optLong("version") : in.optLong("srcversion");
				long to = global ? Long.MAX_VALUE : in.optLong("dstversion");
				int count = in.optInt("count", 500);
				JSONArray reply = new JSONArray();
				for (JSONObject item : store.values()) {
					long v = item.getLong("version");
					if (uid.equals(item.optString("uid")) && v > from && v <= to && reply.length() < count) {
						reply.put(item);
					}
				}
				out = reply;
				break;
			}
			default:
				ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			ReplacementServer.json(exchange, out.toString());
		} catch (Exception e) {
			error(exchange, "bad request: " + e.getMessage());
		}
	}

	private long store(String kind, Map<String, JSONObject> store, String id, JSONObject item) throws Exception {
		long ver = versions.getOrDefault(kind, 0L) + 1;
		versions.put(kind, ver);
		JSONObject copy = new JSONObject(item.toString()).put("id", id).put("version", ver);
		// times come as GMT+8 text and go back in the server's "/Date(ms)/" form
		for (String key : new String[] {"endtime", "start", "end"}) {
			String text = copy.optString(key);
			if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				copy.put(key, "/Date(" + format.parse(text).getTime() + ")/");
			}
		}
		// items are kept in version order
		store.remove(id);
		store.put(id, copy);
		return ver;
	}

	private static void error(HttpExchange exchange, String msg) throws IOException {
		byte[] body = ("{\"msg\":" + JSONObject.quote(msg) + "}").getBytes(StandardCharsets.UTF_8);
		ReplacementServer.send(exchange, 400, "application/json", body);
	}
}
