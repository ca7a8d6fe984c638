/*
 * Base for the user requests, which are sent through an UploadHttpClient with a bearer token
 * header. Like the divination base, it routes buildPath to the subclass's getApiPath and keeps the
 * application context for error strings.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import android.text.TextUtils;

import com.nd.calendar.api.parser.ResponseHandler;
import com.nd.calendar.net.client.UploadHttpClient;
import com.nd.calendar.task.ApiTask;

public abstract class BearerAuthRequest<Param, Result> extends ApiTask<Param, Result> {
	protected Context appContext;
	public BearerAuthRequest(Context context, int mode, String authToken, Class<Result> resultClass,
			ResponseHandler<Result> responseHandler)
	{
		super(new UploadHttpClient(context), mode, resultClass, responseHandler);
		setAuthToken(authToken);
		appContext = context.getApplicationContext();
	}

	public void setAuthToken(String authToken)
	{
		// A null or empty token sets no header, so the request carries no Authorization header. A
		// non-empty token such as "abc" becomes "Bearer abc".
		if (!TextUtils.isEmpty(authToken))
		{
			setHeader("Authorization", String.format("Bearer %s", authToken));
		}
	}

	protected abstract String getApiPath(Param... params) throws DataException;

	@Override
	protected String buildPath(Param... params) throws DataException {
		return getApiPath(params);
	}
}
