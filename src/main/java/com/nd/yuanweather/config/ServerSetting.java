package com.nd.yuanweather.config;

import java.net.URI;

/**
 * The one setting that points every server host the code names (the {@code *.example} hosts, the fixed
 * IPs) at one replacement server on this machine. Client classes pass each URL through {@link #url}
 * before they send it. Off unless the run sets the system property {@value #PROPERTY}.
 */
public final class ServerSetting {
	/** Base URL of the replacement server, e.g. {@code http://127.0.0.1:8080}. */
	public static final String PROPERTY = "yuanweather.server";

	private ServerSetting() {
	}

	public static String base() {
		return System.getProperty(PROPERTY);
	}

	/** {@code http://host[:port]/path?q} becomes {@code <base>/host/path?q} while the setting is on. */
	public static String url(String url) {
		String base = base();
		if (base == null || url == null || !url.startsWith("http")) {
			return url;
		}
		URI uri = URI.create(url.trim().replace(" ", "%20"));
		String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
		return base + "/" + uri.getHost() + (rest.startsWith("/") ? rest : "/" + rest);
	}

	/** The host to open a socket to: this machine while the setting is on. */
	public static String host(String host) {
		String base = base();
		return base == null ? host : URI.create(base).getHost();
	}

	/** The port to open a socket to: the one the replacement server opened for that host while the setting is on. */
	public static int port(String host, int port) {
		String opened = base() == null ? null : System.getProperty(PROPERTY + ".port." + host);
		return opened == null ? port : Integer.parseInt(opened);
	}
}
