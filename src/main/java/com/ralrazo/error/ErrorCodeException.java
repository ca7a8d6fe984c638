/*
 * An exception carrying an integer error code, which getErrorResId maps to a string resource for
 * display.
 */
package com.ralrazo.error;

import com.nd.calendar.R;

public class ErrorCodeException extends Exception {
	public static final int WEATHER_SERVER_TIMEOUT = 100; // 服务器通信超时
	public static final int VOICE_ERROR_TYPE = 1; // 参数错误
	public static final int VOICE_ERROR_PARSE = 3; // 错误解析失败
	public static final int VOICE_ERROR_PACKAGE = 2; // 警告组装包失败
	
	private int errorCode = 0;
	
	public ErrorCodeException(int er)
	{
		super();
		errorCode = er;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public int getErrorResId() {
		// Any code other than 1, 2, 3 or 100 returns 0, meaning no message resource is available.
		int errResId = 0;
		switch (errorCode) {
		case VOICE_ERROR_PARSE:
			errResId = R.string.error_voice_parse;
			break;
		case VOICE_ERROR_PACKAGE:
			errResId = R.string.error_voice_package;
			break;
		case VOICE_ERROR_TYPE:
			errResId = R.string.error_voice_param;
			break;
		case WEATHER_SERVER_TIMEOUT:
			errResId = R.string.error_weather_timeout;
			break;
		default:
			break;
		}
		return errResId;
	}
}
