/*
 * Holds an error code and message from a reply.
 */
package com.nd.yuanweather.business.model;

public class DivineResult {
	public int errcode; //错误码
	public String errmsg; //错误消息
}
