package com.nd.calendar.net;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public interface HttpClient2 {
	/**
	 * GET请求
	 * @param path URL地址
	 * @return 状态值
	 */
	public int get(String path, StringBuilder outBuffer);
	
	/**
	 * 带请求头的GET请求
	 * @param path URL地址
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int getWithHeaders(String path, HashMap<String, String> headers, StringBuilder outBuffer);

	/**
	 * 带Json的GET请求
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int getWithJson(String path, JSONObject jsonObject, StringBuilder outBuffer);

	/**
	 * 带Json参数和请求头的GET请求
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int getWithJsonAndHeaders(String path, JSONObject jsonObject, HashMap<String, String> headers, StringBuilder outBuffer);

	/**
	 * 带Body的GET请求
	 * @param path URL地址
	 * @param body Body
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int getWithBody(String path, String body, HashMap<String, String> headers, StringBuilder outBuffer);

	/**
	 * 带请求头的POST
	 * @param path URL地址
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int postWithHeaders(String path, HashMap<String, String> headers, StringBuilder outBuffer);
	
	/**
	 * 带Body的POST
	 * @param path URL地址
	 * @param body Body
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int postWithBody(String path, String body, HashMap<String, String> headers, StringBuilder outBuffer);
	
	/**
	 * 带Json参数的POST
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	public int postWithJson(String path, JSONObject jsonObject, HashMap<String, String> headers, StringBuilder outBuffer);

	/**
	 * 上传文件
	 * @param path URL地址
	 * @param file 文件
	 * @param md5 文件MD5值
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 * @throws IOException
	 */
	public int uploadFile(String path, File file, String md5, HashMap<String, String> headers, StringBuilder outBuffer) throws IOException;
}
