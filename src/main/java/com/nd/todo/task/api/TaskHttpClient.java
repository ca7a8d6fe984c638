/*
 * Keeps one HttpSender for the whole process. It is built as an HttpRequest2 from the first
 * Context passed in. TaskSyncApi fetches it before every post, and later contexts are ignored.
 */
package com.nd.todo.task.api;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;

import com.nd.todo.common.http.HttpRequest2;
import com.nd.todo.common.http.HttpSender;

public class TaskHttpClient extends HttpRequest2 {
	private static HttpSender instance = null;
	/**
	 * The sender is created lazily on the first call. Every later call returns that same object
	 * whatever Context it passes.
	 */
	public static HttpSender isWapProxyNetwork(Context ctx) {
		if (instance == null) instance = new HttpRequest2(ctx);
		return instance;
	}
	protected TaskHttpClient(){
		super(null);
	}
	@Override
	protected void addGzipHeader(HttpRequestBase httpRequest) {
		super.addGzipHeader(httpRequest);
	}
}
