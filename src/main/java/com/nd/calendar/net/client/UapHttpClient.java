/*
 * Points BaseHttpClient at the account host over HTTPS, while its IP fallback uses plain HTTP with
 * the account host in the Host header.
 */
package com.nd.calendar.net.client;

import android.content.Context;

public class UapHttpClient extends BaseHttpClient {

	public UapHttpClient(Context context) {
		super(context);
	}

	@Override
	protected String getUrl(String path) {
		return "https://account.service.example/" + path;
	}

	@Override
	protected String getIpUrl(String path) {
		return "http://203.0.113.7/" + path;
	}

	@Override
	protected String getHost() {
		return "account.service.example";
	}
}
