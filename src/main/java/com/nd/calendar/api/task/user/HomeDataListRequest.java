/*
 * Fetches a page of home data for a user, with all input carried in the query path and no body.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.HomeDataInfoList;

/**
 * 主页数据列表请求
 *
 */
public class HomeDataListRequest extends BearerAuthRequest<Long, HomeDataInfoList>
{
	public HomeDataListRequest(Context context, String authToken)
	{
		super(context, 0, authToken, HomeDataInfoList.class, new JsonResponseHandler<HomeDataInfoList>());
	}

	/**
	 * 参数uid timestamp size
	 *
	 * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
	 */
	@Override
	protected String buildBody(Long... params)
	{
		// No body; uid, timestamp and size go in the path instead.
		return null;
	}

	@Override
	protected String getApiPath(Long... params) throws DataException
	{
		// Exactly three values are required, in the order uid, timestamp, size. For example, (5,
		// 1000, 20) gives "homepages/5?timestamp=1000&size=20".
		if (params.length != 3)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		return String.format("homepages/%d?timestamp=%d&size=%d", params[0], params[1], params[2]);
	}

}
