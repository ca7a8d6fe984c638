/*
 * Submits a problem report. The UserReportsParam is encoded whole as the body by the inherited
 * requestEncoder. Its uid field also forms the path "users/<uid>/reports", so one object feeds
 * both builders.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.UserReportsParam;

/**
 * 反馈问题请求
 *
 */
public class UserReportsRequest extends BearerAuthRequest<UserReportsParam, Void>
{
	public UserReportsRequest(Context context, String authToken)
	{
		super(context, 1, authToken, null, new JsonResponseHandler<Void>());
	}

	/**
	 * 参数UserReportsParam
	 *
	 * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
	 */
	@Override
	protected String buildBody(UserReportsParam... params) throws DataException {
		// Only the first report object is encoded; extra arguments are ignored.
		if (params.length < 1)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		return requestEncoder.encode(params[0]);
	}

	@Override
	protected String getApiPath(UserReportsParam... params) throws DataException {
		if (params.length < 1)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		// Reads uid from the first param, so uid 3 gives "users/3/reports".
		return String.format("users/%d/reports", params[0].uid);
	}

}
