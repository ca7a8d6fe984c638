/*
 * Adapts ApiTask to this API: each request gets its own UapHttpClient, an optional PHP session
 * cookie and an application context for loading error strings. Subclasses supply only the path and
 * body, which the buildPath and buildBody overrides pass on unchanged.
 */
package com.nd.calendar.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.net.client.UapHttpClient;
import com.nd.calendar.api.parser.ResponseHandler;
import com.ralrazo.error.DataException;
import com.nd.calendar.task.ApiTask;

public abstract class ApiRequest<Param, Result> extends ApiTask<Param, Result> {

	protected Context context;

	public ApiRequest(Context context, int method, String sessionId, Class<Result> classz, ResponseHandler<Result> handler) {
		super(new UapHttpClient(context), method, classz, handler);
		setSessionId(sessionId);
		// Keeps the application context rather than the caller's, so a pending request does not
		// hold an Activity alive.
		this.context = context.getApplicationContext();
	}
	
	protected abstract String getBody(Param... param);

	protected abstract String buildUrl(Param... param) throws DataException;

	@Override
	protected String buildPath(Param... params) throws DataException {
		return buildUrl(params);
	}

	@Override
	protected String buildBody(Param... params) {
		return getBody(params);
	}

	public void setSessionId(String sessionId) {
		// A null or empty id adds no header; for example, "abc" sends COOKIE: PHPSESSID=abc.
		if (!TextUtils.isEmpty(sessionId)) {
			setHeader("COOKIE", String.format("PHPSESSID=%s", sessionId));
		}
	}

}
