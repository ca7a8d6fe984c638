/*
 * Uploads one file with an md5 form field as a multipart POST built by hand over
 * HttpURLConnection. It first posts to the upload host and, on any status other than 200, clears
 * the partial output and posts again to the fixed IP with a Host header. The other requests come
 * from BaseHttpClient, which uses the same two addresses.
 */
package com.nd.calendar.net.client;

import android.content.Context;

import com.nd.yuanweather.config.ServerSetting;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UploadHttpClient extends BaseHttpClient {

	public UploadHttpClient(Context context) {
		super(context);
	}

	@Override
	public int uploadFile(String path, File file, String md5, HashMap<String, String> headers, StringBuilder outBuffer) throws IOException {
		// Remembers the caller's existing text so a failed first attempt can be cut back to it.
		int start = outBuffer.length();
		int ret = postMultipart(getUrl(path), file, md5, headers, outBuffer);
		// Any non-200 status triggers the retry here, not only -1; an IOException from the first
		// attempt propagates with no retry.
		if(ret != 200) {
			outBuffer.setLength(start);
			if(headers == null)
				headers = new HashMap<String, String>();
			// When the caller passed a map, it keeps the Host entry after this call.
			headers.put("Host", getHost());
			ret = postMultipart(getIpUrl(path), file, md5, headers, outBuffer);
		}
		return ret;
	}
	
	private int postMultipart(String url, File file, String md5, HashMap<String, String> headers, StringBuilder outBuffer) throws IOException {
		String boundary = "---------------------------7db4e9470a72";
		URL urlObj = new URL(ServerSetting.url(url));
		HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
		
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		if(headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				connection.addRequestProperty(key, headers.get(key));
			}
		}
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		
		DataOutputStream request = new DataOutputStream(connection.getOutputStream());
		// The body has two parts, the md5 text field and then the file, separated by the boundary
		// and closed by boundary plus "--".
		request.writeBytes("--" + boundary + "\r\n");
		
		request.writeBytes("Content-Disposition: form-data; name=\"md5\"" + "\r\n");
		request.writeBytes("\r\n");
		request.writeBytes(md5 + "\r\n");
		request.writeBytes("--" + boundary + "\r\n");
		
		request.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + file.getName() + "\"\r\n");
		// The file part is always labelled image/jpeg, whatever the file holds.
		request.writeBytes("Content-Type: image/jpeg" + "\r\n");
		request.writeBytes("\r\n");
		
		FileInputStream fis = new FileInputStream(file.getAbsolutePath());
		int bytesRead;
		byte[] buffer = new byte[1024];
		// Copies the file in 1024-byte chunks, so large files are never loaded whole into memory.
		while ((bytesRead = fis.read(buffer)) != -1) {
			request.write(buffer, 0, bytesRead);
		}
		
		request.writeBytes("\r\n");
		request.writeBytes("--" + boundary + "--" + "\r\n");
		fis.close();
		
		request.flush();
		int ret = connection.getResponseCode();
		
		InputStream is;
		char ch;
		// Each byte read is appended as one char valued 0 to 255.
		if (ret == 200) {
			is = connection.getInputStream();
			int c;
			while ((c = is.read()) != -1) {
				ch = (char) c;
				outBuffer.append(ch);
			}
		} else {
			is = connection.getErrorStream();
			int c;
			// getErrorStream can return null, for example when the server sent no body, so the
			// loop checks for it.
			while (is != null && (c = is.read()) != -1) {
				ch = (char) c;
				outBuffer.append(ch);
			}
		}
		
		request.close();
		return ret;
	}

	@Override
	protected String getUrl(String path) {
		return "http://upload.service.example/" + path;
	}

	@Override
	protected String getIpUrl(String path) {
		return "http://203.0.113.106/" + path;
	}

	@Override
	protected String getHost() {
		return "upload.service.example";
	}
	
}
