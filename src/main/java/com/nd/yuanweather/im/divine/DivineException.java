/*
 * Carries a numeric failure code from the name-match flow and maps it to user-facing text and to a
 * tips category.
 */
package com.nd.yuanweather.im.divine;

import android.content.Context;

import com.nd.yuanweather.R;

/**
 * 错误码：1 取用户信息失败；2 发送方姓名无法拆分；3、4 接收方姓名无法拆分；
 * 5 性别未知或相同；6 配对请求失败。
 */
public class DivineException extends Exception {
	private int code = 0;

	public DivineException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Code 0 returns null, and codes 1 to 6 map to fixed strings. Any other code is passed to
	 * getString as a resource id, so it must be a valid string resource or getString throws
	 * Resources.NotFoundException.
	 */
	public String toDisplayText(final Context context) {
		String errorMsg = null;
		switch (code) {
		case 0:
			break;
		case 1:
			errorMsg = context.getString(R.string.network_error_text);
			break;
		case 2:
			errorMsg = context.getString(R.string.name_error, context.getString(R.string.name_me), "\n");
			break;
		case 3:
			errorMsg = context.getString(R.string.name_error, context.getString(R.string.name_other), "\n");
			break;
		case 4:
			errorMsg = context.getString(R.string.name_error, context.getString(R.string.name_other_w), "\n");
			break;
		case 5:
			errorMsg = context.getString(R.string.name_match_sex_error);
			break;
		case 6:
			errorMsg = context.getString(R.string.get_name_match_failed);
			break;
		default:
			errorMsg = context.getString(code);
			break;
		}
		return errorMsg;

	}
	
	/**
	 * Sender-name failures (code 2) give type 1, receiver-name failures (codes 3 and 4) give type
	 * 2, and every other code gives 0.
	 */
	public int getTipsType() {
		int type = 0;
		switch (code) {
		case 2:
			type = 1;
			break;
		case 3:
		case 4:
			type = 2;
			break;
		}
		return type;
    }
}
