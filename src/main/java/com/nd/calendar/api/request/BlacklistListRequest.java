/*
 * Fetches one page of blacklist entries with method code 0 and the session cookie, and parses it
 * into BlackInfoList. An HTTP 204 reply is kept away from the base handler's error handling.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.BlackInfoList;

public class BlacklistListRequest extends ApiRequest<Long, BlackInfoList> {

	public BlacklistListRequest(Context context, String sessionId) {
		super(context, 0, sessionId, BlackInfoList.class, new JsonResponseHandler<BlackInfoList>() {
			@Override
			public void handleError(int statusCode, String statusLine) 
					throws NetworkException, ResponseException {
				// A 204 (No Content) status skips super.handleError. Every other error status
				// still goes through the base handler.
				if (statusCode != 204) {
					super.handleError(statusCode, statusLine);
				}
			}
		});
	}

	@Override
	protected String getBody(Long... param) {
		return null;
	}
	
	@Override
	protected String buildUrl(Long... param) throws DataException {
		// Needs three values in order: id, start and pos. For example, (7, 0, 20) gives
		// "blacklist/7?start=0&pos=20".
		if (param.length < 3) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		return String.format("blacklist/%d?start=%d&pos=%d", param[0], param[1], param[2]);
	}

}
