/*
 * Builds a bodiless request with method code 1 and the session cookie for a path that joins two
 * ids. UnfollowUserRequest uses the same path with method code 3.
 */
package com.nd.calendar.api.request;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;

public class FollowUserRequest extends ApiRequest<Long, Void> {

	public FollowUserRequest(Context context, String sessionId) {
		super(context, 1, sessionId, null, new JsonResponseHandler<Void>());
	}

	@Override
	protected String getBody(Long... param) {
		return null;
	}
	
	@Override
	protected String buildUrl(Long... param) throws DataException {
		// Fewer than two ids raises a DataException. Direction is fixed at 3, so (7, 9) gives
		// "follow/7/9?direction=3".
		if (param.length < 2) {
			throw new DataException(context.getString(R.string.error_param_error));
		}
		return String.format("follow/%d/%d?direction=3", param[0], param[1]);
	}

}
