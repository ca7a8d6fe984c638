/*
 * Downloads an update file through RequestManager while showing its progress in a status-bar
 * notification built from RemoteViews. start records its arguments, cancels any notification with
 * the same id, builds the views and a main-looper Handler, registers listeners and starts the
 * download. Each listener event for the matching session becomes a Message whose arg1 is a type
 * and arg2 a value, so all notification changes run on the main thread. Type 1 shows a percentage
 * and type -1 removes the notification. Type 2 marks completion and makes a tap on the
 * notification broadcast to ND2VersionUpdateNotify with the file path.
 */
package com.nd.commplatform.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nd.net.request.OnExceptionListener;
import com.nd.net.request.OnFailureListener;
import com.nd.net.request.OnResponseListener;
import com.nd.net.request.OnUpdateProgressListener;
import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Date;

public class ND2VersionUpdateAct {
	private final String tag = "ND2VersionUpdateAct";
	private final short errorCode = -2099;

	private ResponseCallbacks downloader;
	
	int sessionId;
	Notification notification;
	NotificationManager notificationManager;

	private String url = null;
	private String sdCardPath = null;
	Context context;
	String versionName;
	long totalSize;		//模块的大小
	long downloadedSize;//模块已经下载的大小
	
	RemoteViews remoteViews;
	Intent notifyIntent;
	
	private Handler handler;
	int notifyId;
	int startId;	//标识符
	private Service service;

	public ND2VersionUpdateAct() {
		// Created once and changed in place by every handler message.
		notification = new Notification();
	}
	
	public int start(String url, String sdCardPath, String versionName, long totalSize,int notifyId, int startId, Service service) {
		// Returns -1 without storing anything when url is null; otherwise it returns the session
		// id from downloadFile.
		if ( url == null ) return -1;
		
		this.url = url;
		this.sdCardPath = sdCardPath;
		this.versionName = versionName;
		this.totalSize = totalSize;
		this.context = service.getApplicationContext();
		
		this.notifyId = notifyId;
		this.startId = startId;
		Log.d("ND2VersionUpdateAct's serviceId", String.valueOf(startId));
		this.service = service;
		
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification still showing under this id before the new download reuses it.
		notificationManager.cancel(notifyId);
		
		// createRemoteViews reads versionName for the title, so it runs after the fields are set,
		// and createHandler must come before startDownload, which posts a message at once.
		createRemoteViews(context);
		
		createHandler();
		
		registerListeners();

		Log.d(tag, "begins request data!");
		return startDownload();
	}
	
	final void sendProgressMessage(int type, int arg2) {
		// Needs createHandler to have run; called from the download listeners and from
		// startDownload.
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	private void registerListeners() {
		downloader = new ResponseCallbacks();
		downloader.setOnResponseListener(new OnResponseListener(){
			@Override
			public void onResponse(int sessionid, int result) {
				if ( sessionid == sessionId ) {
					// Completion is posted before the listener is unregistered, so the handler
					// still shows the finished state.
					sendProgressMessage(2, 100);

					onDownloadFinished(sessionid);
				}
			}
		});
		downloader.setOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(int sessionid, int errorCode) {
				if ( errorCode != 0 && sessionid == sessionId ) {
					// Failure and exception both post type -1, which removes the notification.
					sendProgressMessage(-1, 0);
				}
			}
		});
		downloader.setOnExceptionListener(new OnExceptionListener(){
			@Override
			public void onException(int sessionid, int errorCode, Exception e) {
				if ( sessionid == sessionId && errorCode != 0 ) {
					sendProgressMessage(-1, 0);
				}
			}
		});
		downloader.setOnUpdateProgressListener(new OnUpdateProgressListener(){
			@Override
			public void onUpdateProgress(int sessionid, int np) {
				if ( sessionid == sessionId ) {
					sendProgressMessage(1, np);
				}
			}
		});
	}

	private void onDownloadFinished(int sessionid) {
		unregisterListener();
	}
	
	private void unregisterListener(){
		try {
			RequestManager.getInstance().cancel(sessionId, downloader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int startDownload() {
		sessionId = RequestManager.getInstance().downloadFile(url, sdCardPath, false, null, downloader, context);

		// Posts a 0% progress message right away, so the notification appears before the first
		// progress callback.
		sendProgressMessage(1, 0);

		return sessionId;
	}
	
	private Handler createHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				int type = msg.arg1;			//1：显示进度 -1：取消通知 2:通知下载完成 
				if(type == 1) {
					// Bytes are derived from the percentage: a totalSize of 2,000,000 at 25% gives
					// 500,000, and a totalSize of 0 always gives 0.
					downloadedSize = totalSize * msg.arg2 / 100;
					updateProgressText(context);
					remoteViews.setProgressBar(R.id.nd_version_update, (int)100, msg.arg2, false);
					
					prepareNotifyIntent();

					// If RequestManager holds no task for the session any more, a progress message
					// removes the notification instead of showing it.
					if (RequestManager.getInstance().getTask(sessionId) == null) {
						notificationManager.cancel(notifyId);
					} else {
						notificationManager.notify(notifyId, notification);
					}
				} else if(type == -1){				//下载取消
					//通知取消下载
					notificationManager.cancel(notifyId);
					Log.d("ND2VersionUpdateAct", "stop service");
				} else if(type == 2){				//下载成功
					// The finished title and a full bar replace the progress text, which is
					// hidden.
					remoteViews.setTextViewText(R.id.nd_title, context.getString(R.string.nd_version_update_loaded, versionName==null?"":versionName));
					remoteViews.setProgressBar(R.id.nd_version_update, (int)100, 100, false);
					remoteViews.setViewVisibility(R.id.nd_progress_tip, View.GONE);
					
					prepareNotifyIntent();
					// These extras overwrite those set by prepareNotifyIntent, switching the
					// finish flag to true and adding the file path that the receiver opens.
					notifyIntent.putExtra("nd2snsNotifyId", notifyId);
					notifyIntent.putExtra("nd2snsSessionid", sessionId);
					notifyIntent.putExtra("nd2downfinishFlag", true);
					notifyIntent.putExtra("nd2startId", startId);
					notifyIntent.putExtra("nd2appFilePath", RequestManager.getInstance().getFilePath(sessionId));
					
					// Uses the same request code, notifyId, with FLAG_UPDATE_CURRENT, so the
					// existing PendingIntent takes the new extras.
					PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pi;
					notification.icon = android.R.drawable.stat_sys_download_done;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					
					notificationManager.notify(notifyId, notification);
				}
			}
		};	
		return handler;
	}
	
	final void prepareNotifyIntent() {
		// The setup runs only once, and later calls leave the intent and notification fields
		// unchanged, so type 2 sets its own extras, icon and flags afterwards.
		if(notifyIntent == null) {
			notifyIntent = new Intent(context, ND2VersionUpdateNotify.class);
			notifyIntent.setAction("android.intent.nd.sns.commplatform.versionupdate.notify");
			notifyIntent.putExtra("nd2snsNotifyId", notifyId);
			// The first call comes from the type 1 message that startDownload posts after
			// assigning sessionId.
			notifyIntent.putExtra("nd2snsSessionid", sessionId);
			notifyIntent.putExtra("nd2downfinishFlag", false);
			notifyIntent.putExtra("nd2startId", startId);
			PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pi;
			notification.contentView = remoteViews;
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} 
	}
	
	private RemoteViews createRemoteViews(Context context) {
		// Built only once; the time shown uses the device's time format when DateUtils.isToday
		// holds and its date format otherwise.
		if(remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.nd_version_update);
			remoteViews.setTextViewText(R.id.nd_title, context.getString(R.string.nd_version_update_loading, versionName==null?"":versionName));
			remoteViews.setViewVisibility(R.id.nd_progress_tip, View.GONE);
			remoteViews.setProgressBar(R.id.nd_version_update, (int)100, 0, false);
			long now = System.currentTimeMillis();
			Date date = new Date(now);
			String timeStr;
			if (DateUtils.isToday(now)) {
				java.text.DateFormat mDateFormat = DateFormat.getTimeFormat(context);
				timeStr = mDateFormat.format(date);
			}
			else {
				java.text.DateFormat mDateFormat = DateFormat.getDateFormat(context);
				timeStr = mDateFormat.format(date);
			}
			remoteViews.setTextViewText(R.id.nd_time, timeStr);
		}
		return remoteViews;
	}

	final void updateProgressText(Context context) {
		String text;
		// With a size of 0 only the downloaded amount is shown; otherwise downloaded and total are
		// shown, each formatted by ND2UIUtil.formatFileSize.
		if(totalSize == 0){
			text = String.format(context.getString(R.string.nd_version_download_progress_2), ND2UIUtil.formatFileSize(downloadedSize));
		} else {
			text = String.format(context.getString(R.string.nd_version_download_progress), ND2UIUtil.formatFileSize(downloadedSize), ND2UIUtil.formatFileSize(totalSize));
		}
		remoteViews.setViewVisibility(R.id.nd_progress_tip, View.VISIBLE);
		remoteViews.setTextViewText(R.id.nd_progress_tip, text);
	}
}
