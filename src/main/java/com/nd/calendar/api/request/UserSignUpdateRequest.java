/*
 * Uses the same per-user path and method code 2 as UserInfoRequest, but the body is a JSON object
 * holding only the "sign" field. No result object is parsed.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.SimpleUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpdateRequest extends ApiRequest<SimpleUserInfo, Void> {

	public UserSignUpdateRequest(Context context, String sessionId) {
		super(context, 2, sessionId, null, new JsonResponseHandler<Void>());
	}
	

	@Override
	protected String getBody(SimpleUserInfo... param) {
		// The DataException from the count check cannot be declared by getBody, so it leaves
		// through sneakyThrow unchanged.
		try {
			if (param.length<1) {
				throw new DataException(context.getString(R.string.error_param_error));
			}
			JSONObject obj = new JSONObject();
			// If put throws, the trace is printed and the object is still serialized without the
			// key, so the body becomes "{}".
			try {
				obj.put("sign", param[0].sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	@Override
	protected String buildUrl(SimpleUserInfo... param) throws DataException {
		// The uid must be positive; for example, uid 42 gives "user/42", while uid 0 raises a
		// DataException.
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
