/*
 * Sends HTTP POST requests with a JSON content type and copies the reply into a caller's
 * StringBuilder. Each post builds a new DefaultHttpClient with a 20 s connect timeout, a 60 s read
 * timeout and redirects on, asks for gzip, unwraps a gzip reply, and reads the body line by line.
 * The string and JSONObject variants also route through the system proxy when isWapProxyNetwork
 * reports a WAP mobile connection, and the JSONArray variant does not. The int result is the HTTP
 * status code, or a string resource ID for failures caught before a status arrives.
 */
package com.nd.todo.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.rj.common2.R;
import com.nd.todo.common.util.LineSeparators;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 支持GZIP压缩的HTTP请求接口(HttpSender标准接口)
 */
public class HttpRequest2 implements HttpSender {
	protected String logTag = "HttpRequest";// Log的Tag
	private Context appContext;

	public HttpRequest2(Context context) {
		// Keeps the application context instead of the one passed in, so the sender does not hold
		// on to a shorter-lived context such as an Activity.
		appContext = context.getApplicationContext();
	}

	private final String gzipEncoding = "gzip";
	private final String acceptEncodingHeader = "Accept-Encoding";
	// 连接服务器超时，20秒
	private final int connectTimeout = 20000;
	// 获取数据超时，60秒
	private final int socketTimeout = 60000;

	// 添加GZIP压缩请求
	protected void addGzipHeader(HttpRequestBase request) {
		// Only advertises gzip; post unwraps the body itself when the response's Content-Encoding
		// says gzip.
		request.addHeader(acceptEncodingHeader, gzipEncoding);
	}

	@Override
	public int post(final String strURL, final JSONObject json,
			StringBuilder strRet) {
		// Serialises the object with toString and reuses the string variant; a null json throws
		// NullPointerException here, before any request is made.
		return post(strURL, json.toString(), strRet);
	}

	private void setProxy(HttpClient client) {
		// A proxy is set only for WAP mobile connections and only when the platform reports a
		// default host; otherwise the client connects directly.
		if (isWapProxyNetwork(appContext)) {
			if (android.net.Proxy.getDefaultHost() != null) {
				final HttpHost proxy = new HttpHost(
						android.net.Proxy.getDefaultHost(),
						android.net.Proxy.getDefaultPort());
				if (proxy != null) {
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
		}
	}

	@Override
	public int post(final String strURL, final String str, StringBuilder strRet) {
		// Starts as the generic error resource and is replaced by the status code once execute
		// returns. An Exception caught after that keeps the status, while one caught earlier
		// leaves nd_http_error.
		int nRet = R.string.nd_http_error;
		// Clears the caller's buffer so that it holds only this call's reply or error text.
		strRet.delete(0, strRet.length());

		DefaultHttpClient httpClient = null;
		InputStream inputStream = null;

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

			HttpClientParams.setRedirecting(httpParams, true);

			httpClient = new DefaultHttpClient(httpParams);

			setProxy(httpClient);

			HttpPost httpPost = new HttpPost(strURL);
			addGzipHeader(httpPost);

			StringEntity entiry = new StringEntity(str, HTTP.UTF_8);


			entiry.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			entiry.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
					HTTP.UTF_8));
			httpPost.setEntity(entiry);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			nRet = httpResponse.getStatusLine().getStatusCode();

			HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();

			final Header contentEncoding = httpResponse
					.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(gzipEncoding)) {
				// Decompresses only when the server states gzip; any other body is read as it is.
				inputStream = new GZIPInputStream(inputStream);
			}

			// With no charset given, InputStreamReader decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));

			String line = null;
			String NDLineSeperator = LineSeparators.lineSeparator();
			// Every line gets the separator appended, so a body with lines "a" and "b" becomes
			// "a"+sep+"b"+sep, ending with a separator.
			while ((line = reader.readLine()) != null) {
				strRet.append(line + NDLineSeperator);
			}// end of while line

			// Any status other than 200 or 201 is logged with the URL and payload. For example, a
			// 500 with an empty body leaves the status line's reason phrase in strRet and still
			// returns 500.
			if (nRet != HttpStatus.SC_OK && nRet != HttpStatus.SC_CREATED) {

				if (strRet.length() <= 0)
					strRet.append(httpResponse.getStatusLine()
							.getReasonPhrase());

				if (strRet.length() > 0)
					Log.v(logTag, strRet.toString());
				Log.v(logTag, "nRet=" + nRet + ", url = " + strURL + ", send="
						+ str);
			}
		} catch (SocketTimeoutException e) {
			// Each specific network failure replaces nRet with its own string resource, and strRet
			// keeps whatever body text was read before the failure.
			nRet = R.string.nd_socket_timeout_error;
			Log.e(logTag, errorMessage(e));
		} catch (SocketException e) {

			nRet = R.string.nd_socket_error;
			Log.e(logTag, errorMessage(e));
		} catch (ConnectTimeoutException e) {

			nRet = R.string.nd_connect_timeout_error;
			Log.e(logTag, errorMessage(e));
		} catch (UnknownHostException e) {

			nRet = R.string.nd_unknown_host_error;
			Log.e(logTag, errorMessage(e));
		} catch (Exception e) {
			// Any other failure leaves nRet as it was and adds the exception text to strRet
			// instead.
			Log.e(logTag, errorMessage(e));
			strRet.append(errorMessage(e));
		}
		// 旧系统缺少的API
		catch (NoSuchMethodError e) {
			// NoSuchMethodError is an Error, not an Exception, so it needs its own handler; like
			// the generic case it leaves nRet unchanged.
			e.printStackTrace();
			strRet.append("NoSuchMethodError");
		} finally {
			// Closing the outermost stream also closes the entity stream underneath when it was
			// wrapped in GZIPInputStream.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(logTag, e.toString());
				}
			}
		}

		return nRet;
	}

	private String errorMessage(final Exception exception) {
		// Falls back to toString, which includes the class name, when the exception has no
		// message.
		String errorMessage = exception.getMessage();
		if (errorMessage == null)
			errorMessage = exception.toString();
		return errorMessage;
	}

	/**
	 * 是否WAP代理网络
	 * 
	 * @param ctx
	 *            应用Context
	 * @return 返回是否为WAP代理网络
	 */
	private boolean isWapProxyNetwork(Context ctx) {
		// 先假定不是WAP代理网络
		boolean bisWap = false;
		// True only when the active network's type name is MOBILE in any case, its extra info
		// contains "wap" in any case, and the default proxy host is non-empty. A missing service,
		// no active network, or any exception gives false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return bisWap;
			}

			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetInfo == null) {
				return bisWap;
			}

			// 移动网络
			if (activeNetInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				String extraInfo = activeNetInfo.getExtraInfo();
				if (extraInfo != null) {
					extraInfo = extraInfo.toLowerCase();
					// WAP代理
					if (extraInfo.contains("wap")) {
						String proxyHost = android.net.Proxy
								.getDefaultHost();
						if (proxyHost != null && !proxyHost.equals("")) {
							bisWap = true;
						}
					}
				} // end of if extraInfo is null
			}// end of if mobile network
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// java.lang 库旧版本不支持的API
		catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		return bisWap;
	}


	/**
	 * Same flow as the string variant, but without setProxy and with a debug log of the status. It
	 * takes the separator from System.getProperty directly and has no non-2xx logging or
	 * reason-phrase fallback, so a 404 with an empty body leaves strRet empty.
	 */
	@Override
	public int post(final String strURL, final JSONArray json,
			StringBuilder strRet) {
		int nRet = R.string.nd_http_error;
		strRet.delete(0, strRet.length());

		DefaultHttpClient httpClient = null;
		InputStream inputStream = null;

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

			HttpClientParams.setRedirecting(httpParams, true);

			httpClient = new DefaultHttpClient(httpParams);

	


			HttpPost httpPost = new HttpPost(strURL);

			httpPost.addHeader(acceptEncodingHeader, gzipEncoding);

			StringEntity s = new StringEntity(json.toString(), HTTP.UTF_8);

			s.setContentType(new BasicHeader("Content-Type", "application/json"));
			s.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
					HTTP.UTF_8));
			httpPost.setEntity(s);

			HttpResponse response = httpClient.execute(httpPost);
			nRet = response.getStatusLine().getStatusCode();
			Log.d("statusCode", String.valueOf(nRet));
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();

			final Header contentEncoding = response
					.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase(gzipEncoding)) {
				inputStream = new GZIPInputStream(inputStream);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			String line = null;
			String sLineSeparator = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				strRet.append(line + sLineSeparator);
			}// end of while line
		} catch (SocketTimeoutException e) {
			Log.e(logTag, errorMessage(e));
			nRet = R.string.nd_socket_timeout_error;
		} catch (SocketException e) {
			Log.e(logTag, errorMessage(e));
			nRet = R.string.nd_socket_error;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, errorMessage(e));
			nRet = R.string.nd_connect_timeout_error;
		} catch (UnknownHostException e) {

			nRet = R.string.nd_unknown_host_error;
			Log.e(logTag, errorMessage(e));
		} catch (Exception e) {
			Log.e(logTag, errorMessage(e));
			strRet.append(errorMessage(e));
		}
		// 旧系统缺少的API
		catch (NoSuchMethodError e) {
			e.printStackTrace();
			strRet.append("NoSuchMethodError");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();

				} catch (IOException e) {
					Log.e(logTag, e.toString());
				}
			}
		}

		return nRet;
	}

}//end of HttpRequest2
