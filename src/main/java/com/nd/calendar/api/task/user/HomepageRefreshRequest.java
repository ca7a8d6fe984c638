/*
 * Sends a bodiless request for one user's homepage, with a Void result. The uid in the first
 * argument forms the path "homepages/<uid>".
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;

public class HomepageRefreshRequest extends BearerAuthRequest<Long, Void>
{
	public HomepageRefreshRequest(Context context, String authToken)
	{
		super(context, 1, authToken, null, new JsonResponseHandler<Void>());
	}

	/**
	 * 参数uid
	 *
	 * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
	 */
	@Override
	protected String buildBody(Long... params)
	{
		// Empty body; the uid travels in the path built by getApiPath.
		return null;
	}

	@Override
	protected String getApiPath(Long... params) throws DataException
	{
		// Only params[0] is used, so 42 yields "homepages/42".
		if (params.length < 1)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		return String.format("homepages/%d", params[0]);
	}

}
