/*
 * Fetches a page of follow data with method code 0 and the session cookie, and parses it into
 * FollowerListUid. An HTTP 206 reply is kept away from the base handler's error handling.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.FollowerListUid;

public class FollowOnlyListRequest extends ApiRequest<Long, FollowerListUid> {

	public FollowOnlyListRequest(Context context, String sessionId) {
		super(context, 0, sessionId, FollowerListUid.class, new JsonResponseHandler<FollowerListUid>() {
			@Override
			public void handleError(int statusCode, String statusLine) 
					throws NetworkException, ResponseException {
				// A 206 (Partial Content) status skips super.handleError, while every other error
				// status still reaches it.
				if (statusCode != 206) {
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
		// Needs four values in order: id, start, pos and direction. For example, (7, 0, 20, 1)
		// gives "follow/only/7?start=0&pos=20&direction=1".
		if (param.length < 4) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		return String.format("follow/only/%d?start=%d&pos=%d&direction=%d", param[0], param[1], param[2], param[3]);
	}

}
