/*
 * Sends a name-match IM request to the fixed "namepd_im" path and expects a DivineResult in JSON.
 * buildBody fills the caller's DivineNameMatchIMParam in place with the product ID, the version
 * code and a checksum derived from both, then encodes it.
 */
package com.nd.calendar.api.task.divine;

import android.content.Context;

import com.ralrazo.error.DataException;
import com.nd.calendar.R;
import com.nd.calendar.api.response.handler.json.JsonResponseHandler;
import com.nd.calendar.common.ServiceConfig;
import com.nd.calendar.util.AppUtils;
import com.nd.yuanweather.business.model.DivineNameMatchIMParam;
import com.nd.yuanweather.business.model.DivineResult;

/**
 * 姓名配对im请求
 *
 */
public class DivineNameMatchImRequest extends DivineBaseRequest<DivineNameMatchIMParam, DivineResult>
{
	private Context context;
	public DivineNameMatchImRequest(Context context)
	{
		super(context, 1, DivineResult.class, new JsonResponseHandler<DivineResult>());
		this.context = context;
	}

	@Override
	protected String buildBody(DivineNameMatchIMParam... params) throws DataException
	{
		// Rejects a call with no arguments or a null first argument; any further arguments are
		// ignored.
		if (params.length < 1 || params[0] == null)
		{
			throw new DataException(appContext.getString(R.string.error_param_error));
		}

		DivineNameMatchIMParam param = params[0];
		param.productid = String.valueOf(ServiceConfig.serviceAppId);
		param.vercode = String.valueOf(AppUtils.getVersionCode(this.context));
		// Relies on the two fields just assigned; reordering would hash stale or null values.
		param.chkcode = makeChecksum(param.productid, param.vercode);
		return requestEncoder.encode(param);
	}

	@Override
	protected String getApiPath(DivineNameMatchIMParam... params) {
		return "namepd_im";
	}

}
