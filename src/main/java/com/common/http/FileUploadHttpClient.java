/*
 * Extends the base client so a POST can carry a multipart/form-data file upload with extra text
 * fields, as well as JSON bodies. sendRequest resolves the URL and builds the request through
 * createRequest. It then applies the shared headers and executes the request while holding a lock
 * on the shared HTTP client. Failures and status codes are mapped to HttpException subtypes by the
 * inherited checkStatus.
 */
package com.common.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * HttpPostでのファイルアップロード(multipart/form-data)に対応したクライアント
 * 
 */
public class FileUploadHttpClient extends HttpBaseClient {
	
    @Override
    public HttpResult sendRequest(String url, JSONObject json, String method, File file, ArrayList<BasicNameValuePair> params, CookieStore cookieStore) throws HttpException {
        URI reqlUri = toUri(url);
        HttpUriRequest request = createRequest(method, reqlUri, json, file, params);
        // The caller's cookie store is installed on the shared client only for file uploads, and
        // it stays on that client for later requests.
        if(file!=null && cookieStore!=null){
        	httpClient.setCookieStore(cookieStore);
        }
        applyHeaders(request);
        HttpResponse response = null;
        HttpResult result = null;
        try {
            // Execution is serialized on the shared client instance, so concurrent calls through
            // the same object run one at a time.
            synchronized(httpClient) {
                response = httpClient.execute(request, httpContext);
            }
        	result = new HttpResult(response);
        } catch (SocketTimeoutException e) {
        	// A socket timeout is reported with status 409 (Conflict), so callers can tell it
        	// apart from the -1 code that other I/O failures carry.
        	throw new HttpException(e.getMessage(), HttpStatus.SC_CONFLICT);
        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (RuntimeException e) {
            // response stays null and is reported below
        }
        if (response == null) {
            throw new HttpException("response is null");
        }
        
        // result is non-null whenever response is. checkStatus reads the body as text for any code
        // other than 200, 201 or 204, so the returned result is only usable on success.
        checkStatus(response.getStatusLine().getStatusCode(), result);
        if(cookieStore==null || !cookieStore.equals(httpClient.getCookieStore())){
        	cookieStore = httpClient.getCookieStore();
        }
        return result;
    }
	
	/**
	 * httpの各メソッドを生成
	 * 
	 * @param method
	 * @param uri
	 * @param json
	 * @param file
	 * @param params
	 * @return
	 */
    @Override
	protected HttpUriRequest createRequest(String method, URI uri, JSONObject json, File file, ArrayList<BasicNameValuePair> params) throws HttpException {
		HttpRequestBase httpMethod;

		// POST is matched case-insensitively. If both a file and JSON are given, the JSON entity
		// is set later and replaces the multipart one.
		if (method.equalsIgnoreCase("POST")) {
			httpMethod = new HttpPost(uri);
			if (file != null) {
				try {
					((HttpPost) httpMethod).setEntity( createFileEntity("upfile", file, params));
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only printed, and the POST goes out without the file
					// entity.
					e.printStackTrace();
				}
			} 
			if (json != null ) {
	            StringEntity entity;
                try {
                    entity = new StringEntity(json.toString(), HTTP.UTF_8);
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    entity.setContentEncoding(new BasicHeader("Content-Encoding", "UTF-8"));
                    ((HttpPost) httpMethod).setEntity(entity);
                } catch (Exception e) {
                    throw new HttpException(e.getMessage(), e);
                }
			}
		} else if (method.equalsIgnoreCase("DELETE")) {
			httpMethod = new HttpDelete(uri);
		} else if (method.equals("PUT")) {
			// Only the exact upper-case "PUT" reaches this branch; other spellings and any unknown
			// method fall through to GET.
			httpMethod = new HttpPut(uri);
            if (json != null) {
                try {
                    ((HttpPut) httpMethod).setEntity(new StringEntity(json.toString(), HTTP.UTF_8));
                } catch (Exception e) {
                    throw new HttpException(e.getMessage(), e);
                }
            }
		} else {
			httpMethod = new HttpGet(uri);
		}
		return httpMethod;
	}
	
	/**
	 * ファイルを送信する際の送信データ（送信パラメータ）を生成
	 * 
	 * @param key
	 * @param file
	 * @param params
	 * @return
	 */

	private MultipartEntity createFileEntity(String key, File file,
			ArrayList<BasicNameValuePair> params) throws UnsupportedEncodingException {
		// Builds the multipart body in list order: the file under the given key (here "upfile"),
		// then each param as a UTF-8 text part.
		MultipartEntity entity = new MultipartEntity();
		entity.addPart(key, new FileBody(file));
		if (params != null) {
			for (BasicNameValuePair param : params) {
				entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName(HTTP.UTF_8)));
			}
		}
		return entity;
	}
}
