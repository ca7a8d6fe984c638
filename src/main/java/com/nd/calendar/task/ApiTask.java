/*
 * Base for one API endpoint: subclasses build the path and body from the parameters, and call
 * sends them through the HttpClient2 method chosen by mode. The raw status and response text then
 * go to the parser, which turns them into a Result or throws.
 */
package com.nd.calendar.task;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.api.ApiCall;
import com.nd.calendar.net.HttpClient2;
import com.nd.calendar.api.parser.ResponseHandler;

import java.util.HashMap;

public abstract class ApiTask<Param, Result> implements ApiCall<Param, Result> {
	/**
	 * Valid values are 0 to 3, matching the switch in call.
	 */
	protected int mode;
	protected HttpClient2 httpClient;
	protected Class<Result> resultClass;
	protected ResponseHandler<Result> parser;
	/**
	 * Created only by setHeader and null until then; the client may add a Host entry to it during
	 * a fallback retry, and that entry stays for later calls.
	 */
	protected HashMap<String, String> headers;
	/** Writes parameter objects as JSON bodies. */
	protected final com.nd.calendar.api.request.RequestJson requestEncoder = new com.nd.calendar.api.request.RequestJson();


	protected abstract String buildPath(Param... params) throws DataException;

	protected abstract String buildBody(Param... params) throws DataException;

	protected ApiTask(HttpClient2 httpClient, int mode,
			Class<Result> resultClass, ResponseHandler<Result> parser) {
		this.httpClient = httpClient;
		this.resultClass = resultClass;
		this.mode = mode;
		this.parser = parser;
	}

	@Override
	public Result call(Param... params) throws NetworkException, DataException,
			ResponseException {
		StringBuilder json = new StringBuilder();
		String path = buildPath(params);
		int state = 0;
		// buildBody runs only in modes 1 and 2, so headers-only modes never need a body.
		switch (mode) {
		case 0: // request with headers only
			state = httpClient.getWithHeaders(path, headers, json);
			break;
		case 1: // request with body via getWithBody
			String body = buildBody(params);
			state = httpClient.getWithBody(path, body, headers, json);
			break;
		case 2: // request with body via postWithBody
			String body2 = buildBody(params);
			state = httpClient.postWithBody(path, body2, headers, json);
			break;
		case 3: // headers-only request via postWithHeaders
			state = httpClient.postWithHeaders(path, headers, json);
			break;
		// Any other mode, for example 4, fails before a request is sent.
		default:
			throw new NetworkException("unknow mothod = " + mode);
		}
		// The parser receives every status, including -1 and non-200 codes, and decides whether it
		// is an error.
		return parser.handle(state, json.toString(), resultClass);
	}

	protected void setHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(key, value);
	}
}
