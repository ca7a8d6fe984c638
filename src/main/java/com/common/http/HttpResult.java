/*
 * Wraps one HttpResponse and reads its body at most once, either as a raw stream, as text or as a
 * JSONObject. getJson calls getText, which calls readText, which calls getContentStream. That last
 * step clears the stored response, so any read after the first sees no response and returns null.
 */
package com.common.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

	private HttpResponse response = null;
	private boolean consumed = false;

	public HttpResult(HttpResponse response) {
		this.response = response;
	}

	/**
	 * @return HttpEntityのgetContentから取得できるInputStream。
	 *         Content-Encodingがgzipの場合はGZIPInputStreamでラップして返す。
	 * @throws ResponseReadException
	 */
	public InputStream getContentStream() throws ResponseReadException {
		InputStream in = null;

		// The response is null after the body has been handed out, or when the object was built
		// with none.
		if (response == null) {
			return null;
		}

		HttpEntity httpEntity = response.getEntity();
		if (httpEntity == null) {
			return null;
		}

		try {
			in = httpEntity.getContent();
			Header encoding = httpEntity.getContentEncoding();
			// Only a Content-Encoding of gzip, in any case, is unwrapped; a deflate body is
			// returned as raw bytes.
			if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
		} catch (IllegalStateException e) {
			throw new ResponseReadException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ResponseReadException(e.getMessage(), e);
		}
		response = null;

		return in;
	}
	
	/**
	 * @return レスポンスの内容を文字列で返す
	 *         文字コードはUTF-8
	 * @throws ResponseReadException
	 */
	public String getText() throws ResponseReadException {
		return readText("UTF-8");
	}
	/**
	 * @return レスポンスの内容を文字列で返す
	 * @throws ResponseReadException
	 */
	public String readText(String charSet) throws ResponseReadException {
		StringBuffer strBuf = null;
		String str = null;

		InputStream in = getContentStream();
		if (in == null) {
			return null;
		}

		BufferedReader reader = null;

		try {
			// A null charSet falls back to the platform's default encoding.
			if (charSet == null) {
				reader = new BufferedReader(new InputStreamReader(in));
			} else {
				reader = new BufferedReader(new InputStreamReader(in, charSet));
			}
			String newline = System.getProperty("line.separator");
			strBuf = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				// Every line, including the last, gets the system line separator appended. A body
				// of lines "a" and "b" comes back as "a", separator, "b", separator.
				strBuf.append(str + newline);
			}
			
			str = strBuf.toString();
		} catch (NullPointerException e) {
			throw new ResponseReadException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ResponseReadException(e.getMessage(), e);
		} finally {
			if (reader != null) {
				try {
					// Runs only if a reader was created. It closes the raw stream and then the
					// reader, and turns a close failure into a ResponseReadException.
					setConsumed(true);
					in.close();
					reader.close();
				} catch (IOException e) {
					throw new ResponseReadException(e.getMessage(), e);
				}
			}
		}
		
		return str;
	}
	
	public JSONObject getJson() throws ResponseReadException {
		String responseStr = getText();
		// When there is no entity, or the body was already read, the result is null rather than an
		// exception.
		if(responseStr == null)
			return null;
		
		JSONObject json;
		try {
			json = new JSONObject(responseStr);
		} catch (JSONException e) {
			throw new ResponseReadException(e.getMessage() + ":" + getText(), e);
		} catch (RuntimeException e) {
			throw new ResponseReadException(e.getMessage() + ":" + getText(), e);
		}
		
		return json;
	}
	
	private void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}
}
