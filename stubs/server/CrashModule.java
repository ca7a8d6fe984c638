/*
 * Stand-in for the crash collection server (crash.example): POST /CrashCollection/collect takes a
 * batch of crash reports - a JSON array, deflated, sent as ISO-8859-1 text in a UTF-8 body - stores
 * each report and answers with the JSON array of the crash times of the reports it took, which the
 * app then deletes from its store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CrashModule {
	private final List<JsonObject> reports = new ArrayList<JsonObject>();

	public static CrashModule install(ReplacementServer server) {
		CrashModule module = new CrashModule();
		server.route("crash.example", module::handle);
		return module;
	}

	/** The reports received so far, oldest first. */
	public synchronized List<JsonObject> reports() {
		return new ArrayList<JsonObject>(reports);
	}

	void handle(HttpExchange exchange) throws IOException {
		byte[] body = ReplacementServer.body(exchange);
		if (!"POST".equals(exchange.getRequestMethod()) || !ReplacementServer.path(exchange).equals("/CrashCollection/collect")) {
			ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		JsonArray batch;
		try {
			batch = JsonParser.parseString(inflate(new String(body, StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1))).getAsJsonArray();
		} catch (RuntimeException | DataFormatException e) {
			ReplacementServer.send(exchange, 400, "text/plain", "bad report".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonArray taken = new JsonArray();
		synchronized (this) {
			for (JsonElement e : batch) {
				JsonObject report = e.getAsJsonObject();
				if (report.has("crash_time") && report.has("crash_info")) {
					reports.add(report);
					taken.add(report.get("crash_time").getAsLong());
				}
			}
		}
		ReplacementServer.json(exchange, taken.toString());
	}

	private static String inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("truncated");
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
