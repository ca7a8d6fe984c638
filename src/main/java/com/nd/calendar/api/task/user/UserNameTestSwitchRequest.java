/*
 * Toggles a user's name-test switch. The uid from the first argument forms the path, and the
 * second argument is sent as "act" in a JSON body. Both buildBody and getApiPath need two
 * arguments and throw DataException otherwise.
 */
package com.nd.calendar.api.task.user;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 姓名测试开关请求
 *
 */
public class UserNameTestSwitchRequest extends BearerAuthRequest<Long, Void> {
    public UserNameTestSwitchRequest(Context context, String authToken) {
        super(context, 1, authToken, null, new JsonResponseHandler<Void>());
    }

    /**
     * 参数uid, 开关
     *
     * @see com.nd.calendar.task.ApiTask#buildBody(Object[])
     */
    @Override
    protected String buildBody(Long... params) throws DataException {
        // For example, (9, 0) gives the path "users/9/nametests/switch" and the body {"act":0}.
        if (params.length < 2) {
            throw new DataException(appContext.getString(R.string.error_param_error));
        }

        JSONObject json = new JSONObject();
        try {
            // A null switch value puts nothing, so the body is "{}"; any exception is only
            // printed.
            json.put("act", params[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    protected String getApiPath(Long... params) throws DataException {
        if (params.length < 2) {
            throw new DataException(appContext.getString(R.string.error_param_error));
        }

        return String.format("users/%d/nametests/switch", params[0]);
    }

}
