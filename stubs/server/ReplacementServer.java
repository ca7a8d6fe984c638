/*
 * Stand-in: the replacement for the app's servers (weather, almanac, scenes, chat, account and pay, crash
 * and update hosts), one program on a loopback port. Each part's module routes the hosts it serves; the
 * app reaches them through com.nd.yuanweather.config.ServerSetting, which maps http://host/path to
 * <base>/host/path.
 */
package server;

import com.nd.yuanweather.config.ServerSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {
	private final HttpServer http;

	private ReplacementServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on a free loopback port and turns the setting on; modules then route their hosts. */
	public static ReplacementServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
		return new ReplacementServer(http);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Requests for http://host/... reach the handler with the path that follows the host. */
	public ReplacementServer route(String host, HttpHandler handler) {
		http.createContext("/" + host + "/", handler);
		return this;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty(ServerSetting.PROPERTY);
	}

	/** The path after /host. */
	public static String path(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		int slash = path.indexOf('/', 1);
		return slash < 0 ? "/" : path.substring(slash);
	}

	/** Query and form parameters (a url-encoded body) together. */
	public static Map<String, String> params(HttpExchange exchange, byte[] body) {
		Map<String, String> params = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
