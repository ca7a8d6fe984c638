/*
 * Sends a whole SimpleUserInfo, serialized by RequestJson, to a per-user path with method code 2
 * and the session cookie. No result object is parsed.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.SimpleUserInfo;

public class UserInfoRequest extends ApiRequest<SimpleUserInfo, Void> {

	public UserInfoRequest(Context context, String sessionId) {
		super(context, 2, sessionId, null, new JsonResponseHandler<Void>());
	}

	@Override
	protected String getBody(SimpleUserInfo... param) {
		// getBody cannot declare DataException, so that exception and any serialization failure
		// are rethrown unchanged through sneakyThrow.
		try {
			// Only the argument count is checked here; the uid rule is enforced in buildUrl.
			if (param.length < 1) {
				throw new DataException(context.getString(R.string.error_param_error));
			}
			return RequestJson.toJson(param[0]);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	@Override
	protected String buildUrl(SimpleUserInfo... param) throws DataException {
		// The uid must be positive; for example, uid 42 gives "user/42", while uid 0 or -1 raises
		// a DataException.
		if (param.length < 1 || param[0].uid <= 0) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		return String.format("user/%d", param[0].uid);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
