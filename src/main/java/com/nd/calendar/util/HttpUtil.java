/*
 * Sends JSON requests through the Apache HttpClient, downloads files and byte arrays, and reports
 * network state. Each do method builds a request and hands it to executeRequest. That calls
 * sendRequest, which creates a fresh client with the timeout and any WAP proxy, sets JSON and gzip
 * headers plus the caller's headers, and rewrites the URL through ServerSetting.url. The body is
 * then read through getContentStream, which unwraps gzip. Callers get back the HTTP status code,
 * or -1 when no response arrived, and their StringBuilder receives the body, reason phrase or
 * exception text. Downloads go through getStream, which accepts only status 200.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.nd.yuanweather.config.ServerSetting;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public final class HttpUtil {

	/**
	 * setHeader replaces any header with the same name, and sendRequest calls this after its
	 * defaults, so caller headers can override Content-Type or Accept-Encoding.
	 */
	private static void setHeaders(HttpRequestBase method, HashMap<String, String> requestHeaders) {
		if (requestHeaders != null && method != null) {
			final Iterator<String> iterator = requestHeaders.keySet().iterator();
			while (iterator.hasNext()) {
				final String key = iterator.next();
				method.setHeader(key, requestHeaders.get(key));
			}
		}
	}
	
	/**
	 * Returns the status code or -1. sBuilder must be non-null; it is appended to and never
	 * cleared, so a reused builder keeps its earlier text.
	 */
	public static int doGet(Context context, String httpUrl, HashMap<String, String> headers, int timeout, StringBuilder sBuilder) {
		HttpGet httpGet = new HttpGet(httpUrl);
		int ret = executeRequest(context, httpGet, headers, timeout, sBuilder);
		
		logResult(ret, "doGet ret = " + ret + ", url=" + httpUrl + ", recv=" + sBuilder.toString());
		
		return ret;
	}
	
	/**
	 * Every result other than 200 is logged at error level, including -1 and 201.
	 */
	private static void logResult(int ret, String message) {
		try {
			if (ret != HttpURLConnection.HTTP_OK) {
				if (ret != HttpURLConnection.HTTP_OK) {
					Log.e("HttpToolKit", message);
				} else {
					Log.v("HttpToolKit", message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int doGet(Context context, String httpUrl, HashMap<String, String> headers, StringBuilder sBuilder) {
		// 15 * 1000 is in milliseconds and serves as both the connect timeout and the read
		// timeout.
		return doGet(context, httpUrl, headers, 15 * 1000, sBuilder);
	}
	
	public static int doPost(Context context, String httpUrl, String jsonString, HashMap<String, String> headers, int timeout, StringBuilder sBuilder) {
		HttpPost httpPost = new HttpPost(httpUrl);
		// 创建实体
		StringEntity se = toJsonEntity(jsonString);
		// 发送实体
		httpPost.setEntity(se);
		
		int ret = executeRequest(context, httpPost, headers, timeout, sBuilder);
		logResult(ret, "doPost ret = " + ret + ", url=" + httpUrl + ", param = " + jsonString + ", recv=" + sBuilder.toString());
		return ret;
	}
	
	public static int doPost(Context context, String httpUrl, JSONObject jsonObject, StringBuilder sBuilder) {
		// A null JSONObject is sent as an empty body.
		return doPost(context, httpUrl, jsonObject != null ? jsonObject.toString() : "", null, 15 * 1000, sBuilder);
	}
	
	public static int doPost(Context context, String httpUrl, String jsonString, HashMap<String, String> headers, StringBuilder sBuilder) {
		return doPost(context, httpUrl, jsonString, headers, 15 * 1000, sBuilder);
	}
	
	/**
	 * Follows the same flow as doPost, but as a PUT with a fixed 15-second timeout.
	 */
	public static int doPut(Context context, String httpUrl, String jsonString, HashMap<String, String> headers, StringBuilder sBuilder) {
		HttpPut httpPost = new HttpPut(httpUrl);
		// 创建实体
		StringEntity se = toJsonEntity(jsonString);
		// 发送实体
		httpPost.setEntity(se);
		
		int ret = executeRequest(context, httpPost, headers, 15 * 1000, sBuilder);
		logResult(ret, "doPut ret = " + ret + ", url=" + httpUrl + ", param = " + jsonString + ", recv=" + sBuilder.toString());
		return ret;
	}
	
	/**
	 * A DELETE carries no body; only the default headers and the caller's headers are sent.
	 */
	public static int doDelete(Context context, String httpUrl, HashMap<String, String> headers, StringBuilder sBuilder) {
		HttpDelete httpPost = new HttpDelete(httpUrl);
		
		int ret = executeRequest(context, httpPost, headers, 15 * 1000, sBuilder);
		logResult(ret, "doDelete ret = " + ret + ", url=" + httpUrl + ", recv=" + sBuilder.toString());
		return ret;
	}
	
	/**
	 * Null becomes an empty UTF-8 JSON body. If building the entity throws, null is returned and
	 * the request goes out without an entity.
	 */
	private static StringEntity toJsonEntity(String jsonString) {
		try {
			if (jsonString == null) {
				// 请求参数为空
				jsonString = "";
			}
			
			// 创建实体
			StringEntity se = new StringEntity(jsonString, HTTP.UTF_8);
			se.setContentType("application/json");
			se.setContentEncoding(HTTP.UTF_8);
			return se;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * ret stays -1 unless sendRequest returns, so -1 means no response arrived. Once a status has
	 * been read it is returned even if reading the body fails later, and the exception text is
	 * appended to sBuilder.
	 */
	private static int executeRequest(Context context, HttpRequestBase httpRequest, HashMap<String, String> headers, int timeout, StringBuilder sBuilder) {
		InputStream is = null;
		int ret = -1;
		try {
			
			HttpResponse httpResponse = sendRequest(context, httpRequest, headers, timeout);
			ret = httpResponse.getStatusLine().getStatusCode();
			is = getContentStream(httpResponse);
			// 将返回的内容转换为String
			String line = "";
			// When the response has no entity, is is null and building this reader throws
			// NullPointerException. The status is still returned and the exception text lands in
			// sBuilder. The platform default charset decodes the body.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String lineSeparator = lineSeparator();
			while ((line = br.readLine()) != null) {
				// Every line, the last included, gets the system separator, so the text always
				// ends with one and CR/LF endings are normalised.
				sBuilder.append(line + lineSeparator);
			}
			
			// An error status with an empty body still gives the caller some text; a bare 404, for
			// example, yields its reason phrase, such as 'Not Found'.
			if (ret != HttpURLConnection.HTTP_OK && ret != HttpURLConnection.HTTP_CREATED && sBuilder.length() <= 0) {
				sBuilder.append(httpResponse.getStatusLine().getReasonPhrase());
			}
			
		} catch (Exception e) {
			sBuilder.append(e.toString());
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			// NoSuchMethodError is an Error rather than an Exception, so it needs its own clause
			// to be reported instead of escaping.
			e.printStackTrace();
			sBuilder.append(e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	private static HttpResponse sendRequest(Context context, HttpRequestBase httpRequest, HashMap<String, String> headers, int timeout) throws IOException {
		// A new client is made per call, so no connections or cookies carry over between requests.
		// The JSON and gzip defaults below go on every method, even GET and DELETE, and come
		// before the caller's headers so the caller can replace them.
		HttpClient client = createClient(context, timeout);
		// 设置请求头
		httpRequest.setHeader("Content-Type", "application/json");
		httpRequest.setHeader("Content-Encoding", "UTF-8");
		
		// 支持压缩
        httpRequest.addHeader("Accept-Encoding", "gzip");
        
        // 设置头
        setHeaders(httpRequest, headers);
		
		// The URI actually requested is whatever ServerSetting.url returns for the original. An
		// invalid result makes URI.create throw IllegalArgumentException, which the callers' catch
		// blocks absorb.
		httpRequest.setURI(java.net.URI.create(ServerSetting.url(httpRequest.getURI().toString())));
		HttpResponse httpResponse = client.execute(httpRequest);
		
		return httpResponse;
	}
	
	private static InputStream getContentStream(HttpResponse response) throws IOException {
		// 获得返回结果
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		
		InputStream is = entity.getContent();
		if (is == null) {
			return null;
		}
		
		// 处理返回流
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		// DefaultHttpClient does not decompress, so a gzip response, invited by the
		// Accept-Encoding header, is unwrapped here. Any other encoding is returned raw.
		if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
			is = new GZIPInputStream(is);
		}
		
		return is;
	}
	
	private static HttpClient createClient(Context context, int timeout) {
		// 相关连接参数
		HttpParams httpParameters = new BasicHttpParams();
		// The same millisecond value bounds the connect and each separate wait for data, so a slow
		// but steady download is not cut off by it.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		
		// 设置代理
		HttpHost proxyHost = getProxyHost(context);
		if (proxyHost != null) {
			// The proxy is set only on WAP mobile connections, and it routes through the system
			// proxy.
			httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
		}
		
		HttpClientParams.setRedirecting(httpParameters, true);
		HttpClient client = new DefaultHttpClient(httpParameters);
		
		return client;
	}
	
	// 获取Stream
	private static InputStream getStream(Context context, HttpRequestBase request, HashMap<String, String> headers, int timeout) throws IOException {
		
		// Any status other than 200, even 201 or 206, returns null, and the download methods treat
		// that as failure.
		HttpResponse response = sendRequest(context, request, headers, timeout);
		
		int sCode = response.getStatusLine().getStatusCode();
		if (sCode == HttpURLConnection.HTTP_OK) {
			return getContentStream(response);
		} else {
			return null;
		}
	}
	
	// 下载文件
	public static boolean downloadFile(Context context, String url, String path) {
		FileOutputStream os = null;
		InputStream is = null;
		boolean result = false;
		// FileOutputStream creates or truncates the file before any request is sent, so the catch
		// deletes it on any exception, including the thrown null-stream case.
		File f = new File(path);
		try {
			os = new FileOutputStream(f);
			is = getStream(context, new HttpGet(CommonUtils.urlEncode(url)), null, 15 * 1000);
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			
			// 将返回的输入流写入文件
			byte[] b = new byte[2048];
			int lenth = 0;
			f.createNewFile();
			while ((lenth = is.read(b)) != -1) {
				os.write(b, 0, lenth);
			}
			
			// This becomes true only after the stream reaches end-of-file.
			result = true;
		} catch (Exception e) {
			Log.e("HttpToolKit", "down url=" + url);
			if (f.exists()) {
				f.delete();
			}
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the whole body in memory, or null on a non-200 status, a missing body or any error.
	 */
	public static byte[] downloadBytes(Context context, String url) {
		InputStream is = null;
		byte[] result = null;
		try {
			is = getStream(context, new HttpGet(CommonUtils.urlEncode(url)), null, 15 * 1000);
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			
			// 将返回的输入流读取为字节数组
			byte[] temp = readAll(is);
			if (temp != null) {
				result = temp;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Copies in 2048-byte chunks until read returns -1. It never returns null; an empty body gives
	 * an empty array.
	 */
	private static byte[] readAll(InputStream inSream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[2048]; // buff用于存放循环读取的临时数据
		int rc = 0;
		while ((rc = inSream.read(buff, 0, 2048)) != -1) {
			swapStream.write(buff, 0, rc);
			swapStream.flush();
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;
	}
	
	private static String lineSeparator() {
		String returnValue;
		try {
			// Falls back to '\n' only if this lookup throws NoSuchMethodError.
			returnValue = System.getProperty("line.separator");
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			returnValue = "\n";
		}
		
		return returnValue;
	}
	
	/**
	 * True only when the active network's type name is MOBILE, its extra info contains 'wap' in
	 * any case, and a system default proxy host is set. Any error counts as false.
	 */
	private static boolean isWapNetwork(Context context) {
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null)
				return false;
			
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null) {
				String netTypeName = net.getTypeName();
				if (netTypeName.equalsIgnoreCase("MOBILE")) {
					String extraInfo = net.getExtraInfo();
					if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
						if (!TextUtils.isEmpty(Proxy.getDefaultHost()))
							return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// 获取代理主机
	public static HttpHost getProxyHost(Context context) {
		// Returns the system default proxy host and port for WAP connections, and otherwise null,
		// which means a direct connection.
		if (isWapNetwork(context)) {
			Log.v("HttpToolKit", Proxy.getDefaultHost());
			Log.v("HttpToolKit", Integer.toString(Proxy.getDefaultPort()));
			return new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
		}
		
		return null;
	}
	
	// 查看是否有网络
	public static boolean isNetworkAvailable(Context context) {
		// True when any network reports CONNECTED, not just the active one.
		return getConnectedTypeName(context) != null;
	}
	
	// 获取已连接网络的名字
	public static String getConnectedTypeName(Context context) {
		String result = null;
		try {
			Context appContext = CommonUtils.getAppContext(context);
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return null;
			}
			
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			if (networkInfos == null) {
				return null;
			}
			
			// The loop does not stop at the first match, so the last connected network in the
			// array wins. With both WIFI and MOBILE connected, the result is whichever comes
			// later.
			for (int i = 0; i < networkInfos.length; ++i) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					result = networkInfos[i].getTypeName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	// 当前网络是否为WIFI
	public static boolean isWifi(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return result;
			}
			
			NetworkInfo network = connectivityManager.getActiveNetworkInfo();
			if (network != null) {
				// Only the active network counts, so a connected Wi-Fi that is not the active
				// network gives false.
				result = network.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
