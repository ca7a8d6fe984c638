/*
 * Base for the divination requests. It sends through a DivineHttpClient built from the given
 * context and keeps the application context for error messages. The inherited buildPath is routed
 * to the subclass's getApiPath. Subclasses use makeChecksum to sign each body with the product ID,
 * the version code and the current day.
 */
package com.nd.calendar.api.task.divine;

import android.content.Context;

import com.ralrazo.error.DataException;

import com.nd.calendar.api.parser.ResponseHandler;
import com.nd.calendar.net.client.DivineHttpClient;
import com.nd.calendar.task.ApiTask;
import com.nd.calendar.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 测算基础网络访问类
 *
 * @param <Param> 参数类型
 * @param <Result> 返回类型
 */
public abstract class DivineBaseRequest<Param, Result> extends ApiTask<Param, Result>
{
	/**
	 * Application context rather than the caller's context, so later string-resource lookups don't
	 * hold on to an activity.
	 */
	protected Context appContext;
	public DivineBaseRequest(Context context, int mode, Class<Result> resultClass,
			ResponseHandler<Result> responseHandler)
	{
		super(new DivineHttpClient(context), mode, resultClass, responseHandler);
		appContext = context.getApplicationContext();
	}
	/**
	 * 生成校验码
	 * @param productId 产品ID
	 * @param vercode 程序版本号
	 */
	protected static String makeChecksum(String productId, String vercode){
		// The fields are joined with "|" in a fixed order: product ID, version, today's date as
		// yyyy-MM-dd in the device's default time zone, then a constant suffix; the result is
		// hashed with md5. Because the date is part of the input, the checksum changes at local
		// midnight.
		String s = productId + "|" + vercode + "|" +
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|"+
				"YOUR_CHECKSUM_SALT";
		return CommonUtils.md5(s);
	}

	/**
	 * Returns the relative endpoint for this request, and may throw DataException when the params
	 * can't form one.
	 */
	protected abstract String getApiPath(Param... params) throws DataException;

	@Override
	protected String buildPath(Param... params) throws DataException {
		return getApiPath(params);
	}
}
