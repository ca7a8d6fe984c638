/*
 * Sends a divination IM forward request to the fixed "trandivine_im" path. buildBody fills the
 * caller's DivineIMForwardParam with the product ID, the app version code and a checksum derived
 * from both. It then encodes the object with the inherited requestEncoder. The parameter object is
 * modified in place, so the caller sees these fields set afterward.
 */
package com.nd.calendar.api.task.divine;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.calendar.common.ServiceConfig;
import com.nd.calendar.util.AppUtils;
import com.nd.yuanweather.business.model.DivineIMForwardParam;
import com.nd.yuanweather.business.model.DivineResult;

/**
 * 测算im转发请求
 *
 */
public class DivineImForwardRequest extends DivineBaseRequest<DivineIMForwardParam, DivineResult>
{
	/**
	 * The context as passed in, used for the version code lookup; the base class keeps only the
	 * application context.
	 */
	private Context context;
	public DivineImForwardRequest(Context context)
	{
		super(context, 1, DivineResult.class, new JsonResponseHandler<DivineResult>());
		this.context = context;
	}

	@Override
	protected String buildBody(DivineIMForwardParam... params) throws DataException
	{
		// Only the first argument is used; an empty call or a null first element fails before any
		// field is written.
		if (params.length < 1 || params[0] == null)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		DivineIMForwardParam param = params[0];
		param.productid = String.valueOf(ServiceConfig.serviceAppId);
		param.vercode = String.valueOf(AppUtils.getVersionCode(this.context));
		// Must follow the two assignments above, since the checksum is computed from the productid
		// and vercode just stored.
		param.chkcode = makeChecksum(param.productid, param.vercode);
		return requestEncoder.encode(param);
	}

	@Override
	protected String getApiPath(DivineIMForwardParam... params) {
		return "trandivine_im";
	}

}
