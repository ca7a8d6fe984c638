/*
 * Posts a HomeDataPost to "homepages" by encoding the first argument with the inherited
 * requestEncoder. The Integer result comes from a SessionResponseHandler constructed with the key
 * "id" and no result class.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.SessionResponseHandler;
import com.nd.yuanweather.business.model.HomeDataPost;

/**
 * 提交主页数据请求
 *
 */
public class HomeDataPostRequest extends BearerAuthRequest<HomeDataPost, Integer>
{
	public HomeDataPostRequest(Context context, String authToken)
	{
		// The result class is null; the handler is given the "id" key instead of a type to map the
		// whole reply onto.
		super(context, 1, authToken, null, new SessionResponseHandler<Integer>("id"));
	}

	/**
	 * 参数HomeDataPost
	 *
	 * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
	 */
	@Override
	protected String buildBody(HomeDataPost... params) throws DataException
	{
		// Only the first HomeDataPost is encoded; extra arguments are ignored.
		if (params.length < 1)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}
		return requestEncoder.encode(params[0]);
	}

	@Override
	protected String getApiPath(HomeDataPost... params)
	{
		return "homepages";
	}

}
