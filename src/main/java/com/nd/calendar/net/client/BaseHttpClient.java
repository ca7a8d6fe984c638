package com.nd.calendar.net.client;

import android.content.Context;

import com.nd.calendar.net.HttpClient2;
import com.nd.calendar.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseHttpClient implements HttpClient2 {
	protected Context context;
	
	public BaseHttpClient(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * GET请求
	 * @param path URL地址
	 * @return 状态值
	 */
	@Override
	public int get(String path, StringBuilder outBuffer) {
		return getWithHeaders(path, (HashMap<String, String>) null, outBuffer);
	}

	/**
	 * 带Json的GET请求
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int getWithJson(String path, JSONObject jsonObject, StringBuilder outBuffer) {
		return getWithJsonAndHeaders(path, jsonObject, null, outBuffer);
	}
	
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
	@Override
	public int uploadFile(String path, File file, String md5, HashMap<String, String> headers, StringBuilder outBuffer) throws IOException {
		return 0;
	}

	/**
	 * 带请求头的GET请求
	 * @param path URL地址
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int getWithHeaders(String path, HashMap<String, String> headers, StringBuilder outBuffer) {
		String url = getUrl(path);
		int ret = HttpUtil.doGet(context, url, headers, outBuffer);
		if(ret == -1) {
			if(headers == null)
				headers = new HashMap<String, String>();
			headers.put("Host", getHost());
			ret = HttpUtil.doGet(context, getIpUrl(path), headers, outBuffer);
		}
		return ret;
	}

	/**
	 * 带Json参数和请求头的GET请求
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int getWithJsonAndHeaders(String path, JSONObject jsonObject,
			HashMap<String, String> headers, StringBuilder outBuffer) {
		String body = jsonObject != null ? jsonObject.toString() : "";
		return getWithBody(path, body, headers, outBuffer);
	}

	/**
	 * 带Json参数的POST
	 * @param path URL地址
	 * @param jsonObject Json参数对象
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int postWithJson(String path, JSONObject jsonObject,
			HashMap<String, String> headers, StringBuilder outBuffer) {
		String body = jsonObject != null ? jsonObject.toString() : "";
		return postWithBody(path, body, headers, outBuffer);
	}

	/**
	 * POST
	 * @param path URL地址
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int postWithHeaders(String path, HashMap<String, String> headers, StringBuilder outBuffer) {
		int ret = HttpUtil.doDelete(context, getUrl(path), headers, outBuffer);
		if(ret == -1) {
			if(headers == null)
				headers = new HashMap<String, String>();
			headers.put("Host", getHost());
			ret = HttpUtil.doDelete(context, getIpUrl(path), headers, outBuffer);
		}
		return ret;
	}
	
	/**
	 * POST
	 * @param path URL地址
	 * @param body Body
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int postWithBody(String path, String body, HashMap<String, String> headers, StringBuilder outBuffer) {
		int ret = HttpUtil.doPut(context, getUrl(path), body, headers, outBuffer);
		if(ret == -1) {
			if(headers == null)
				headers = new HashMap<String, String>();
			headers.put("Host", getHost());
			ret = HttpUtil.doPut(context, getIpUrl(path), body, headers, outBuffer);
		}
		return ret;
	}

	/**
	 * 带Body的GET请求
	 * @param path URL地址
	 * @param body Body
	 * @param headers 请求头键值对
	 * @param outBuffer 返回内容
	 * @return 状态值
	 */
	@Override
	public int getWithBody(String path, String body,
			HashMap<String, String> headers, StringBuilder outBuffer) {
		int ret = HttpUtil.doPost(context, getUrl(path), body, headers, outBuffer);
		if(ret == -1) {
			if(headers == null)
				headers = new HashMap<String, String>();
			headers.put("Host", getHost());
			ret = HttpUtil.doPost(context, getIpUrl(path), body, headers, outBuffer);
		}
		return ret;
	}
	
	protected abstract String getUrl(String path);
	
	protected abstract String getIpUrl(String path);
	
	protected abstract String getHost();
}
