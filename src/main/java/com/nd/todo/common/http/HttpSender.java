package com.nd.todo.common.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every post returns either an HTTP status or, on failure, a string resource ID in the same int.
 * strRet is the caller's buffer and receives the response body or error text.
 */
public interface HttpSender{
	
	
	/**
	 * post请求
	 * 
	 * @param strURL
	 *            URL地址
	 * @param str
	 *            post数据
	 * @param strRet
	 *            返回数据(可以通过strRet.toString()转换成字符串)
	 * @return HTTP状态码，失败时为错误信息的字符串资源ID
	 */
	public int post(final String strURL, final String str, StringBuilder strRet);
	
	/**
	 * post请求
	 * 
	 * @param strURL
	 *            URL地址
	 * @param json
	 *            post数据
	 * @param strRet
	 *            返回数据(可以通过strRet.toString()转换成字符串)
	 * @return HTTP状态码，失败时为错误信息的字符串资源ID
	 */
	public int post(final String strURL, final JSONObject json, StringBuilder strRet);
	
	/**
	 * post请求
	 * 
	 * @param strURL
	 *            URL地址
	 * @param json
	 *            post数据
	 * @param strRet
	 *            返回数据(可以通过strRet.toString()转换成字符串)
	 * @return HTTP状态码，失败时为错误信息的字符串资源ID
	 */
	public int post(final String strURL, final JSONArray json,
			StringBuilder strRet);
	

}
