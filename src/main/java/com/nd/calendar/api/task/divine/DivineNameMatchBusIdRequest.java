/*
 * Requests a business ID for name matching from the "bussidtest" path. buildBody stamps the
 * caller's DivineIMBusIdParam with the "namepd" IM type, the product ID, the version code, a
 * checksum and the phone ID, then encodes it. The response is not mapped onto fields: a custom
 * handler wraps the raw JSON text in a DivineNameMatchResult for the caller to read.
 */
package com.nd.calendar.api.task.divine;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.calendar.common.ServiceConfig;
import com.nd.calendar.util.AppUtils;
import com.nd.yuanweather.business.model.DivineIMBusIdParam;
import com.nd.yuanweather.business.model.DivineNameMatchResult;

/**
 * 姓名配对业务ID请求
 *
 */
public class DivineNameMatchBusIdRequest extends DivineBaseRequest<DivineIMBusIdParam, DivineNameMatchResult>
{
	private Context context;
	public DivineNameMatchBusIdRequest(Context context)
    {
		super(context, 1, DivineNameMatchResult.class, new JsonResponseHandler<DivineNameMatchResult>(){

			// Overrides the handler's parsing so the result class argument is ignored and the
			// whole response body, unparsed, becomes the result's JSON string.
			@Override
            protected DivineNameMatchResult parseResult(String jsonString,
                    Class<DivineNameMatchResult> resultClass)
            {
				// 直接保存原始JSON字符串
				DivineNameMatchResult divineNameMatchBusId = new DivineNameMatchResult();
	            divineNameMatchBusId.setJsonString(jsonString);
	            return divineNameMatchBusId;
            }

		});
		this.context = context;
    }

	@Override
	protected String buildBody(DivineIMBusIdParam... params) throws DataException
	{
		if (params.length < 1 || params[0] == null)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		DivineIMBusIdParam param = params[0];
		// Overwrites any imtype the caller set, so every request from this class carries the
		// name-matching type.
		param.imtype = "namepd";
		param.productid = String.valueOf(ServiceConfig.serviceAppId);
		param.vercode = String.valueOf(AppUtils.getVersionCode(this.context));
		// Computed after productid and vercode are stored because it is derived from them.
		param.chkcode = makeChecksum(param.productid, param.vercode);
		// phoneid is set after the checksum and takes no part in it.
		param.phoneid = AppUtils.getPhoneId(this.context);
		return requestEncoder.encode(param);
	}

	@Override
	protected String getApiPath(DivineIMBusIdParam... params) {
		return "bussidtest";
	}
}
