/*
 * Fetches the full info for one user from "homepage/g_userinfo". The uid is sent as the JSON body
 * {"uid": n}, and the JSON reply is mapped onto UserDetailInfo.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.yuanweather.business.model.UserDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取完整用户信息请求
 *
 */
public class UserDetailInfoRequest extends BearerAuthRequest<Long, UserDetailInfo>
{
	public UserDetailInfoRequest(Context context, String authToken)
	{
		super(context, 1, authToken, UserDetailInfo.class, new JsonResponseHandler<UserDetailInfo>());
	}

	/**
	 * 参数uid
	 *
	 * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
	 */
	@Override
	protected String buildBody(Long... params) throws DataException
	{
		// Guards against both a null varargs array and an empty one.
		if (params == null || params.length < 1)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		JSONObject json = new JSONObject();
		// A null uid puts nothing and yields "{}". Exceptions are only printed, so the request is
		// still sent with whatever the object holds.
		try
		{
			json.put("uid", params[0]);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected String getApiPath(Long... params)
	{
		return "homepage/g_userinfo";
	}

}
