/*
 * Builds the intents that drive DownloadService: startDownload packs a DownloadInfo under opertype
 * 1, and cancelDownload sends the task name under opertype 2.
 */
package com.nd.download;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public final class DownloadStarter {
	/**
	 * Resumable defaults to true, which turns on progress, finish and retry notifications.
	 */
	public static void startDownload(Context context,
			String url, String taskName, File file) {
		startDownload(context, url, taskName, file, true);
	}
	public static void startDownload(Context context,
			String url, String taskName, File file, boolean resumable) {
		// Defaults to notifiable true and cancelled false; the latter means no unzip after
		// download.
		startDownload(context, url, taskName, file, resumable, true, false);
	}
	public static void startDownload(Context context,
			String url, String taskName, File file, boolean resumable, boolean notifiable,
			boolean cancelled) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("opertype", 1);
		
		DownloadInfo item = new DownloadInfo();
		item.url = url;
		item.taskName = taskName;
		item.file = file;
		item.resumable = resumable;
		item.notifiable = notifiable;
		item.cancelled = cancelled;
		intent.putExtra("taskItem", item);
		context.startService(intent);
	}

	public static void cancelDownload(Context context, String taskName) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("opertype", 2);
		// The task name is the key the service uses in its tasks map.
		intent.putExtra("downurl", taskName);
		context.startService(intent);
	}
}
