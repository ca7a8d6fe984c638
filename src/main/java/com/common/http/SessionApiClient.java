/*
 * API client that attaches a session id to its HTTP client. When a request fails with status 401,
 * it fetches a fresh login sid, stores it, rewrites the sid in the URL and retries once. fetch,
 * upload and postForm share this retry through renewSessionUrl. renewSessionUrl rethrows the
 * original exception for any other status or when no new sid is available, and a failure of the
 * retry itself propagates. 403 and 404 also map to UnauthorizedException, but they are not
 * retried.
 */
package com.common.http;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

import com.common.AppSession;
import com.nd.android.u.commoncall.CommonCallOtherModel;

public class SessionApiClient extends ApiClient {
	
	private final int unauthorizedCode = HttpStatus.SC_UNAUTHORIZED;

	public SessionApiClient() {
		if (AppSession.INSTANCE.getTaskBean() != null) {
			// If getSessionId() returns a null reference, the concatenation stores the text
			// "null", which HttpBaseClient.applyHeaders treats as no session.
			client.setSessionId(AppSession.INSTANCE.getTaskBean().getSessionId()+"");
		}
	}
	
	public SessionApiClient(String sessionId) {
		client.setSessionId(sessionId);
	}
	
	public void updateSessionId(String sessionId){
		// Null or empty ids are ignored and the current one is kept.
		if (sessionId != null && !"".equals(sessionId)){
			client.setSessionId(sessionId);
		}
	}
    
	@Override
	public HttpResult fetch(String urlPath) throws HttpException {
		try {
			// Unlike ApiClient.fetch, this method does not append a sid query parameter.
			return client.sendRequest(urlPath, null, "GET", null, null, null);
		} catch (HttpException e) {
			urlPath = renewSessionUrl(urlPath, e);
			
			return client.sendRequest(urlPath, null, "GET", null, null, null);
		}
	}
	
    public HttpResult upload(String path, File file,
            ArrayList<BasicNameValuePair> params) throws HttpException {
        try {
            return client.sendRequest(path, null, "POST", file, params, null);
        } catch (HttpException e) {
            path = renewSessionUrl(path, e);
			return client.sendRequest(path, null, "POST", file, params, null);
		}
    }
	
	public HttpResult postForm(String url, Map<String, String> formParams) throws HttpException {
        try {
            return client.sendForm(url, "POST", formParams);
        } catch (HttpException e) {
            url = renewSessionUrl(url, e);
            return client.sendForm(url, "POST", formParams);
        }
	}

	protected String renewSessionUrl(String requestUri, HttpException e)
			throws HttpException {
		
		if (e.getStatusCode() == unauthorizedCode) {
			if(AppSession.INSTANCE.getAccount() != null){
				AppSession.INSTANCE.clearAccount();
			}
			String sessionId = obtainSessionId();
			if(!TextUtils.isEmpty(sessionId)){
				client.setSessionId(sessionId);
				// Rewrites only the first sid= value: "a?sid=old&p=1" with new id N becomes
				// "a?sid=N&p=1", and "a?sid=old" becomes "a?sid=N". A URL without sid= is returned
				// unchanged.
				if(requestUri != null && requestUri.contains("sid=")){
					int startIndex = requestUri.indexOf("sid=");
					int endIndex = requestUri.indexOf("&", startIndex);
					try{
						if(endIndex != -1){
							String tmp = requestUri.substring(0, startIndex + "sid=".length());
							requestUri = tmp + sessionId + requestUri.substring(endIndex);
						}else{
							String tmp = requestUri.substring(0, startIndex + "sid=".length());
							requestUri = tmp + sessionId;
						}
					}catch(Exception e2){
						throw e;
					}
				}
			}else{
				throw e;
			}
		} else {
			// 401以外は再ログインの対象ではないのでそのままエラーとする
			throw e;
		}
		return requestUri;
	}
	
	public HttpResult fetchWithSessionReplace(String urlPath, String removeSid) throws HttpException{
		try {
			return client.sendRequest(urlPath, null, "GET", null, null, null);
		} catch (HttpException e) {
		    if (e.getStatusCode() == unauthorizedCode) {
		    	AppSession.INSTANCE.clearAccount();
		    	String sessionId = obtainSessionId();
		    	if(!TextUtils.isEmpty(sessionId)){
		    		client.setSessionId(sessionId);
		    		// Replaces every occurrence of removeSid in the URL, not only a sid parameter.
		    		urlPath = urlPath.replace(removeSid, sessionId);
		    		return client.sendRequest(urlPath, null, "GET", null, null, null);
		    	}else{
		    		throw e;
		    	}
		    } else {
		        // 401以外は再ログインの対象ではないのでそのままエラーとする
		        throw e;
		    }
		}
	}
	
	private String obtainSessionId() {
		return CommonCallOtherModel.getLoginSid();
	}
}
