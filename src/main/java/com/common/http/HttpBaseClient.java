/*
 * Core HTTP client built on Apache DefaultHttpClient. It turns a path plus a method name into a
 * GET, POST, PUT or DELETE request, adds timeouts and a PHPSESSID cookie from sessionId, and
 * executes it. The response status is then converted into either an HttpResult or an HttpException
 * subtype. The public send methods all funnel into the four-argument sendRequest. The
 * file-oriented overloads here drop their file, params and cookie arguments; FileUploadHttpClient
 * overrides them. sessionId is per-instance state set through setSessionId and read on every
 * request.
 */
package com.common.http;

import android.util.Log;

import com.nd.yuanweather.config.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class HttpBaseClient {

	/**
	 * One DefaultHttpClient per instance, created by createClient during construction, so a
	 * subclass can replace it by overriding that method.
	 */
	protected DefaultHttpClient httpClient;
	protected BasicHttpContext httpContext;
	/**
	 * Empty by default, which makes applyHeaders send an empty PHPSESSID value.
	 */
	protected String sessionId = "";
	protected HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			if (executionCount >= 0) {
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			// retry only requests that carry no entity
			HttpRequest request = (HttpRequest) context.getAttribute("http.request");
			return !(request instanceof HttpEntityEnclosingRequest);
		}
	};

	public HttpBaseClient() {
		// Runs from the constructor, so an overriding createClient executes before the subclass's
		// own fields are initialized.
		createClient();
	}

	protected void createClient() {
		httpClient = new DefaultHttpClient();
	}

	public HttpResult sendRequest(String url, JSONObject json, String method, File file, ArrayList<BasicNameValuePair> params, CookieStore cookieStore) throws HttpException {
		// Ignores file, params and cookieStore and sends a plain request with no form fields.
		return sendRequest(url, json, method, null);
	}

	public HttpResult sendForm(String url, String method, Map<String, String> formParams) throws HttpException {
		// Form fields are sent as a URL-encoded body only for POST; every other method ignores
		// formParams.
		return sendRequest(url, null, method, formParams);
	}

	protected HttpUriRequest createRequest(String method, URI uri, JSONObject json, File file, ArrayList<BasicNameValuePair> params) throws HttpException {
		// Delegates with no form fields, discarding file and params.
		return createRequest(method, uri, json, null);
	}

	public HttpResult sendJson(String url, JSONObject json, String method) throws HttpException {
		return sendRequest(url, json, method, null);
	}

    public HttpResult sendRequest(String url, JSONObject json, String method, Map<String, String> formParam) throws HttpException {
        URI uri = toUri(url);

        HttpUriRequest request = createRequest(method, uri, json, formParam);
        applyHeaders(request);

        HttpResponse response = null;
        HttpResult result = null;

        try {
            response = httpClient.execute(request, httpContext);
            result = new HttpResult(response);
        } catch (SocketTimeoutException e) {
        	// A socket timeout becomes status 409 (Conflict), while other I/O errors keep the
        	// default -1 code.
        	throw new HttpException(e.getMessage(), HttpStatus.SC_CONFLICT);
        } catch (ClientProtocolException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } catch (RuntimeException e) {            
            // A runtime failure is logged and leaves response null, which the check below turns
            // into an HttpException.
            Log.e("HttpBaseClient", " httpRequest throw runtimeException");
        }

        if (response == null) {
            throw new HttpException("response is null");
        }
        
        // checkStatus may read the body for its exception message, so the result is returned only
        // after the check passes.
        checkStatus(response.getStatusLine().getStatusCode(), result);
        
        return result;
    }

	protected URI toUri(String url) throws HttpException {
		URI uri = null;

		try {
			// The string is passed through ServerSetting.url before parsing. A malformed result is
			// logged and reported as an HttpException with no status code.
			uri = new URI(ServerSetting.url(url));
		} catch (URISyntaxException e) {
			Log.e("HttpBaseClient", e.getMessage(), e);
			throw new HttpException("Invalid URL.");
		}

		return uri;
	}

	protected void applyHeaders(HttpUriRequest request) {
		// Sets a 20 s connect timeout and a 60 s read timeout on each request's own params.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 20 * 1000);
		HttpConnectionParams.setSoTimeout(request.getParams(), 60 * 1000);

		/**
		 * GZIPで圧縮を受け取る
		 */
		request.addHeader("Accept-Encoding", "gzip, deflate");
		// The text "null", which concatenating a null id with a string produces, is treated like a
		// missing id and yields an empty PHPSESSID.
		if (sessionId != null && !sessionId.equals("null")) {
			request.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sessionId));
		} else {
			request.addHeader(new BasicHeader("COOKIE", "PHPSESSID="));
		}
	}
	
    protected HttpUriRequest createRequest(String method, URI uri, JSONObject json, Map<String, String> formParam) throws HttpException {
        HttpRequestBase httpMethod;

        // JSON is applied first and form fields after, so when both are present the URL-encoded
        // form body is the one sent. An encoding failure on the form is only printed.
        if (method.equalsIgnoreCase("POST")) {
            httpMethod = new HttpPost(uri);

            if (json != null) {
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
            if (formParam != null) {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> addPoint : formParam.entrySet())
                	form.add(new BasicNameValuePair(addPoint.getKey(), addPoint.getValue()));
                try {
                    ((HttpPost) httpMethod).setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (method.equalsIgnoreCase("DELETE")) {
            httpMethod = new HttpDelete(uri);
        } else if (method.equals("PUT")) {
            // Only the exact upper-case "PUT" reaches this branch, and its body comes only from
            // JSON, without a content-type header.
            httpMethod = new HttpPut(uri);
            if (json != null) {
                try {
                    ((HttpPut) httpMethod).setEntity(new StringEntity(json.toString(), HTTP.UTF_8));
                } catch (Exception e) {
                    throw new HttpException(e.getMessage(), e);
                }
            }
        } else {
            // Any other method name becomes a GET with no body.
            httpMethod = new HttpGet(uri);
            Log.v("HttpBaseClient", "createMethod:" + httpMethod.getMethod());
        }

        return httpMethod;
    }

	protected void checkStatus(int statusCode, HttpResult result) throws HttpException {

		// Only 200, 201 and 204 pass. 401, 403 and 404 throw UnauthorizedException, 501 throws
		// NotImplementedException, and every other code throws a plain HttpException. Each
		// exception carries the status code and the body read as UTF-8 text, which consumes the
		// result.
		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
		case HttpStatus.SC_NO_CONTENT:
			break;
		case HttpStatus.SC_FORBIDDEN:
		case HttpStatus.SC_NOT_FOUND:
		case HttpStatus.SC_UNAUTHORIZED:
			throw new UnauthorizedException(result.getText(), statusCode);
		case HttpStatus.SC_METHOD_NOT_ALLOWED:
		case HttpStatus.SC_BAD_REQUEST:
			throw new HttpException(result.getText(), statusCode);
		case HttpStatus.SC_NOT_IMPLEMENTED:
			throw new NotImplementedException(result.getText(), statusCode);
		default:
			throw new HttpException(result.getText(), statusCode);

		}

	}

	public void setSessionId(String sessionId) {
		// Takes effect on the next request that applyHeaders prepares; the value is stored as
		// given, including null.
		this.sessionId = sessionId;
	}
}
