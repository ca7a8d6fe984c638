/*
 * Fetches a page of another user's follower list with method code 0 and the session cookie, and
 * parses it into FollowerInfoList. An HTTP 206 reply skips the base handler's error handling.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.FollowerInfoList;

public class OtherFollowerListRequest extends ApiRequest<Long, FollowerInfoList> {

	public OtherFollowerListRequest(Context context, String sessionId) {
		super(context, 0, sessionId, FollowerInfoList.class, new JsonResponseHandler<FollowerInfoList>() {
			@Override
			public void handleError(int statusCode, String statusLine) 
					throws NetworkException, ResponseException {
				// A 206 (Partial Content) status is not passed to super.handleError; every other
				// error status is.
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
		// Needs five values in order: id, fuid, start, pos and direction.
		if (param.length < 5) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		// For example, (7, 8, 0, 20, 1) gives
		// "follow/listother/7?fuid=8&start=0&pos=20&direction=1".
		return String.format("follow/listother/%d?fuid=%d&start=%d&pos=%d&direction=%d", 
				param[0], param[1], param[2], param[3], param[4]);
	}

}
