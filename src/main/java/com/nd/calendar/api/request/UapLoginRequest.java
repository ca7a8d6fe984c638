/*
 * Sends a UapLoginParam as JSON to a fixed path with method code 1 and no session cookie. The
 * reply is parsed into UapLoginResult.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.UapLoginParam;
import com.nd.yuanweather.business.model.UapLoginResult;

public class UapLoginRequest extends ApiRequest<UapLoginParam, UapLoginResult> {

	public UapLoginRequest(Context context) {
		super(context, 1, null, UapLoginResult.class, new JsonResponseHandler<UapLoginResult>());
	}

	@Override
	protected String getBody(UapLoginParam... param) {
		// getBody cannot declare DataException, so both that exception and any failure from
		// RequestJson.toJson are rethrown unchanged through sneakyThrow.
		try {
			// Both a missing argument and a null first argument are rejected before serialization.
			if (param.length < 1 || param[0] == null) {
				throw new DataException(context.getString(R.string.error_param_error));
			}
			String json = RequestJson.toJson(param[0]);
			return json;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected String buildUrl(UapLoginParam... param) {
		return "login/wllogin";
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
