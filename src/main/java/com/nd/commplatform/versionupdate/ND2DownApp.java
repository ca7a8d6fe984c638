/*
 * Downloads one file through RequestManager and reports the outcome to a NdCallbackListener and an
 * OnCallBackUpdateListener. start stores its arguments, builds a ResponseCallbacks whose listeners
 * ignore events for any session other than the one returned by downloadFile, then starts the
 * download and returns that session id. On a response, RequestManager.cancel is called for the
 * session and the saved file path goes to the callback with code 0, before the update listener
 * hears of success. Failures and exceptions with a non-zero error code report -2 with no data, and
 * progress and status changes go only to the update listener.
 */
package com.nd.commplatform.versionupdate;

import android.content.Context;
import android.util.Log;

import com.nd.net.request.ImageSaveController;
import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseBuffer;
import com.nd.net.request.ResponseCallbacks;
import com.nd.net.request.UserProfileView;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.ND2UIUpdateApp.OnCallBackUpdateListener;

public class ND2DownApp{

	private final String tag = "ND2DownApp";
	private final short errorCode = -2099;

	private ResponseCallbacks downloader;
	
	/**
	 * Session id returned by downloadFile; every listener compares against it, so events for other
	 * sessions are dropped.
	 */
	int sessionId;
	
	private Context context;
	private String url = null;
	private String sdCardPath = null;
	NdCallbackListener callback;
	
	int notifyId = -1;
	
	OnCallBackUpdateListener updateListener;

	public ND2DownApp() {
	}
	
	public int start(final int notifyId, String url, String sdCardPath, Context context, NdCallbackListener<String> callback, OnCallBackUpdateListener updateListener){
		this.notifyId = notifyId;
		this.url = url;
		this.sdCardPath = sdCardPath;
		this.context = context;
		this.callback = callback;
		this.updateListener = updateListener;

		// The listeners must exist before startDownload, because downloadFile receives the
		// downloader object.
		registerListeners();

		Log.d(tag, "begin request data!");
		return startDownload();
	}

	private void registerListeners() {
		downloader = new ResponseCallbacks();
		downloader.setOnResponseListener(new OnResponseListener(){

			@Override
			public void onResponse(int sessionid, int result) {
				if ( sessionid == sessionId ) {
					onDownloadFinished(sessionid);
					if(updateListener != null) {
						updateListener.onSuccess(sessionid, notifyId);

					}
				}
			}
		});
		downloader.setOnFailureListener(new OnFailureListener(){

			@Override
			public void onFailure(int sessionid, int errorCode) {
				if ( errorCode != 0 && sessionid == sessionId ) {
					if ( callback != null ) {
						callback.onResult(-2, null);
					}
				}
			}
		});
		downloader.setOnExceptionListener(new OnExceptionListener(){

			@Override
			public void onException(int sessionid, int errorCode, Exception e) {
				if ( sessionid == sessionId && errorCode != 0 ) {
					if ( callback != null ) {
						callback.onResult(-2, null);
					}
				}
			}
		});
		downloader.setUserProfileView(new UserProfileView(){

			@Override
			public void onStatusChanged(int sessionid, int profileId) {
				// A status change is forwarded as onFailure, with the profile id as its second
				// argument.
				if ( sessionid == sessionId ) {
					if(updateListener != null) {
						updateListener.onFailure(sessionid, profileId);
					}
				}
			}
		});
		downloader.setImageSaveController(new ImageSaveController(){
			@Override
			public void onProgress(int sessionid, long totalbtye, long bytes) {
				if ( sessionid == sessionId ){
					if(updateListener != null) {
						updateListener.onProgress(sessionid, totalbtye, bytes);
					}
				}
			}
		});
	}

	final void onDownloadFinished(int sessionid) {
		unregisterListener();
		if ( callback != null ) {
			// The path is looked up with the stored sessionId, not the argument; the response
			// listener calls this only when the two match.
			callback.onResult(0, RequestManager.getInstance().getFilePath(sessionId));
		}
	}
	private void unregisterListener(){
		try {
			RequestManager.getInstance().cancel(sessionId, downloader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int startDownload() {
		new ResponseBuffer();
		sessionId = RequestManager.getInstance().downloadFile(url, sdCardPath, false, null, downloader, context);

		return sessionId;
	}

	
}
