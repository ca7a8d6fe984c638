package com.nd.android.u.callback;

/**
 * Outcome handed to Listener.onFinish; declaration order fixes each ordinal().
 */
public enum ResultCode {
	OK,                     //成功
	HALF,                   //一部分成功
	FAILED,                 //失败
	CANCELLED,              //已取消
	IO_ERROR,               //网络错误
	AUTH_ERROR,             //无权限
	IMAGEURL_ERROR,         //图片获取错误
	TICKET_AUTH_ERROR,      //票据授权失败
	No_RESULT,
	WAIT;
	
}
