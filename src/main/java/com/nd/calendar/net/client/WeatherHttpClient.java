/*
 * Points BaseHttpClient at the forecast host, sharing the same fallback IP as the horoscope client
 * but sending its own Host header.
 */
package com.nd.calendar.net.client;

import android.content.Context;

public class WeatherHttpClient extends BaseHttpClient {

	public WeatherHttpClient(Context context) {
		super(context);
	}

	@Override
	protected String getUrl(String path) {
		return "http://forecast.service.example/" + path;
	}

	@Override
	protected String getIpUrl(String path) {
		return "http://203.0.113.104/" + path;
	}

	@Override
	protected String getHost() {
		return "forecast.service.example";
	}
}
