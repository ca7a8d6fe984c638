/*
 * Points BaseHttpClient at the horoscope host, with a fixed IP address for the Host-header
 * fallback that BaseHttpClient uses when a request returns -1.
 */
package com.nd.calendar.net.client;

import android.content.Context;

public class DivineHttpClient extends BaseHttpClient {

	public DivineHttpClient(Context context) {
		super(context);
	}

	@Override
	protected String getUrl(String path) {
		return "http://horoscope.service.example/" + path;
	}

	@Override
	protected String getIpUrl(String path) {
		return "http://203.0.113.104/" + path;
	}

	@Override
	protected String getHost() {
		return "horoscope.service.example";
	}
}
