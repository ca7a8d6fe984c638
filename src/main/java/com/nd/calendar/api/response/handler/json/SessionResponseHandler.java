package com.nd.calendar.api.response.handler.json;

import org.json.JSONObject;


/**
 * One value of a JSON answer, the one under key (a session's "uid", a new item's "id").
 */
public class SessionResponseHandler<T> extends JsonResponseHandler<T> {
	private final String key;

	public SessionResponseHandler(String key) {
		this.key = key;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected T parseResult(String body, Class<T> resultClass) {
		try {
			Object v = new JSONObject(body).get(key);
			return (T) (v instanceof String ? v : v instanceof Number ? (Object) ((Number) v).intValue() : v);
		} catch (Exception e) {
			return null;
		}
	}
}
