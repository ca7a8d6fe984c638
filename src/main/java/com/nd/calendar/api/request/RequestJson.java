package com.nd.calendar.api.request;

import com.google.gson.Gson;

/**
 * Request parameters written as a JSON body.
 */
public class RequestJson {
	public static String toJson(Object param) {
		return new Gson().toJson(param);
	}

	public String encode(Object param) {
		return toJson(param);
	}
}
