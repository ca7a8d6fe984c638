package com.nd.calendar.api.response.handler.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.calendar.api.parser.ResponseHandler;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;

/**
 * A JSON answer read into the result class. A status outside 2xx goes to handleError (no answer
 * at all, status -1 or 0, is a network error); no result class or an empty body gives null.
 */
public class JsonResponseHandler<T> implements ResponseHandler<T> {

	@Override
	public T handle(int state, String body, Class<T> resultClass) throws NetworkException, DataException, ResponseException {
		if (state < 200 || state >= 300) {
			handleError(state, body);
			return null;
		}
		return parseResult(body, resultClass);
	}

	/** The body read into the result class; null when there is none or it isn't such JSON. */
	protected T parseResult(String body, Class<T> resultClass) {
		if (resultClass == null || TextUtils.isEmpty(body)) {
			return null;
		}
		try {
			return new Gson().fromJson(body, resultClass);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void handleError(int statusCode, String statusLine) throws NetworkException, ResponseException {
		if (statusCode <= 0) {
			throw new NetworkException("no answer");
		}
		throw new ResponseException(statusCode + " " + statusLine);
	}
}
