/*
 * Synchronous downloader that streams a URL into a cache file on the calling thread and reports
 * through DownloadListener2. While running, it registers with ConnectionManager so that a network
 * drop sets cancelled, which the copy loop checks after each read. Progress is throttled to
 * roughly every sixteenth of the content length. Errors go to onError, and onComplete fires after
 * the copy ends without a cancel or an exception.
 */
package com.common;

import android.util.Log;

import com.common.chat.ConnectionListener;
import com.common.chat.ConnectionManager;
import com.nd.android.u.allcommon.R;
import com.nd.yuanweather.config.ServerSetting;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.Map;

public class FileDownloader {
	boolean cancelled = false;
	private DownloadListener2 listener;
	private boolean resumable = true;
	private boolean stopped = false;
	
	private ConnectionListener connectionListener = new ConnectionListener() {

		// A status of 0 marks the network as lost, and the copy loop then aborts at its next
		// chunk.
		@Override
		public void onNetworkStateChanged(int nowStatus) {
			// 0 表示网络断开
			if (nowStatus == 0)
				cancelled = true;
		}
		
		@Override
		public void onConnectStateChanged(int stateFlag) {
		}
	};

	private Map<String, String> headers;
	

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}


	public void download(String url, File cacheFile) {
		ConnectionManager.getInstance().addListener(connectionListener);
		// Reset on each call, so a cancel from an earlier download does not carry over.
		cancelled = false;
		
        if (cacheFile != null) {
    		HttpURLConnection urlConnection= null;
    		BufferedInputStream in = null;
    		FileOutputStream out = null;
    		try {
				// The file is always truncated and recreated, so a download never appends to old
				// content.
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				cacheFile.createNewFile();
				urlConnection = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
				if(headers != null && headers.size() > 0)
				{
					for(Map.Entry<String, String> entry : headers.entrySet())
					{
						urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				in = new BufferedInputStream(urlConnection.getInputStream(),8192);

				long contentLength = urlConnection.getContentLength();
				
				if (contentLength <= 0)
				{
					// Some servers send no usable Content-Length, so the total is taken from
					// Content-Range. If both are missing the length stays 0 and progress is never
					// reported.
					contentLength = parseContentLength(urlConnection);
				}

				out = new FileOutputStream(cacheFile.getPath());

				// Bytes are copied only while the exclusive lock is held. If tryLock returns null,
				// nothing is written and execution still reaches onComplete.
				FileLock _lock = out.getChannel().tryLock();
				if(_lock != null && _lock.isValid()) {
				byte[] buf = new byte[ 4096 ];
	    		int len = -1;
				long nFileLength = 0;
				long percent = 0;
				
				while((len = in.read(buf)) > 0) {
                  // On cancel, the error is reported and the method returns. finally still
                  // disconnects and unregisters, and onComplete is not called.
                  if (cancelled) {
                	  Log.d("debug", "network disconnected");
                	  out.close();
                	  if (listener != null) {
                		  listener.onError(R.string.fail_disconnect, "");
                	  }
                	  return;
					}
                  
                  // Breaking out here ends the copy early but still leads to onComplete with a
                  // partial file.
                  if (stopped) {
                	  break;
				  }
                  
				  out.write(buf, 0, len);
				  if(contentLength > 0) {
					  nFileLength += len;
					  long newPercent = nFileLength - percent;
					  // Shifting left by 4 multiplies by 16, so a report fires once more than 1/16
					  // of the total has arrived since the last one. For 1,600,000 bytes that is
					  // every 100,000+ bytes.
					  if((newPercent << 4 > contentLength) && resumable) {
						  percent = nFileLength;
						  if (listener != null) {
							  listener.onProgress(nFileLength, contentLength);
						  }
					  }
				  }
				}
				
				_lock.release();
				}
				out.close();
                  
			} catch (FileNotFoundException e) {	
				// A FileNotFoundException deletes the file and reports fail_file_notfound. Other
				// exceptions report code 0 with the message and keep the partial file.
				if (cacheFile != null && cacheFile.exists()) {
					cacheFile.delete();
				}
				if (listener != null) {
					listener.onError(R.string.fail_file_notfound, "");
				}
				return;
			} catch (Exception ex) {
				if(listener != null) {
					listener.onError(0, ex.getMessage());
				}
				return;
			} finally {
				// 下载结束后关闭连接
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception ex5) {
				}
				// The listener is unregistered on every exit path from the try block, including
				// the early returns.
				ConnectionManager.getInstance().removeListener(connectionListener);
			}
			if (listener != null) {
				listener.onComplete(cacheFile);
			}
        } else {
			if (listener != null) {
			  listener.onError(R.string.fail_file_notfound, "");
			}
		}
		
	}
	
	/**
	 * Takes the total after the slash. "bytes 0-99/1234" yields 1234. A non-numeric total such as
	 * "*" is logged and returns 0, and so does a missing header.
	 */
	private long parseContentLength(HttpURLConnection connection)
	{
		long contentLength = 0;
		
		//Content-Range存储片段文件分割信息
		String range = connection.getHeaderField("Content-Range");
		if (range == null)
		{
			return contentLength;
		}
		String[] ranges = range.split("/");
		try
		{
			contentLength = Long.parseLong(ranges[1]);
		}
		catch(NumberFormatException e)
		{
			Log.d("debug", String.format("The HttpResponse contains an invalid instance-length: %s", range));
		}
		
		return contentLength;
	}
}
