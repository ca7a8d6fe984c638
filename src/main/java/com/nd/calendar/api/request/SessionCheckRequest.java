/*
 * Checks a session id with method code 1 and no cookie, passing the id in the query string. It
 * uses a SessionResponseHandler built with the key "uid".
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.SessionResponseHandler;

public class SessionCheckRequest extends ApiRequest<String, String> {

	public SessionCheckRequest(Context context) {
		super(context, 1, null, null, new SessionResponseHandler<String>("uid"));
	}

	@Override
	protected String getBody(String... param) {
		return null;
	}
	
	@Override
	protected String buildUrl(String... param) throws DataException {
		if (param.length < 1) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		// The id is inserted as given; for example, "s1" gives "checksession/active?sid=s1". Any
		// extra values are ignored.
		return String.format("checksession/active?sid=%s", param[0]);
	}

}
