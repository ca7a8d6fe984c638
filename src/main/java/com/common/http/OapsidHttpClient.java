/*
 * Variant of the file-upload client whose headers send the session id twice, as both an OAPSID
 * cookie and a PHPSESSID cookie. It keeps the same timeouts and gzip request as the base.
 * ApiClient picks this class when selectClient is given true.
 */
package com.common.http;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

/**
 * Oapsid版自定义Http Client
 *
 */
public class OapsidHttpClient extends FileUploadHttpClient{
	/**
	 * 装载头文件
	 */
	@Override
	protected void applyHeaders(HttpUriRequest request) {
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 20 * 1000);
		HttpConnectionParams.setSoTimeout(request.getParams(), 60 * 1000);

		/**
		 * GZIPで圧縮を受け取る
		 */
		request.addHeader("Accept-Encoding", "gzip, deflate");
		//put oapsid cookie
		request.addHeader(new BasicHeader("COOKIE", "OAPSID=" + sessionId));
		//put PHPSESSID cookie
		request.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sessionId));
	}
}
