/*
 * Downloads one file over HTTP to external storage and shows its progress in a status-bar
 * notification. Callers set the title, URL, directory, file name, icon and notification id through
 * the setters, then call download. It runs prepare, which finds the storage root, builds the
 * notification and shows 0%. Then prepareFile creates the directory and file, and downloadToFile
 * streams the body and updates the percentage. Last, finishNotification shows the result. The
 * whole transfer runs synchronously on the calling thread.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.config.ServerSetting;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadTask {
	private String title = null; // 下载内容标题，将显示在状态栏
	private String url; // 下载地址
	private String dirName = null; // 保存文件路径
	private String fileName;   // 下载文件名
	private int iconRes = 0;   // 显示于notification的icon
	/**
	 * Identifies the one notification this task shows, updates and cancels; a second task with the
	 * same id replaces it.
	 */
	private int notificationId = 0;
	
	private Context context = null;
	/**
	 * dir and file stay null until prepare succeeds, and prepareFile and download read them
	 * afterwards.
	 */
	private File dir = null;
	private File file = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent intent = null;
	private PendingIntent contentIntent = null;
	
	public DownloadTask(Context context)
	{
		this.context = context;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setIconRes(int iconRes)
	{
		this.iconRes = iconRes;
	}
	
	public void setNotificationId(int id)
	{
		notificationId = id;
	}
	
	/**
	 * Returns false and shows a toast when the storage path is empty, which leaves the file and
	 * notification fields null.
	 */
	private boolean prepare()
	{
		boolean success = false;
		String path = FileHelper.getSDPath();
		if (path.length() > 0)
		{
			// 准备文件
			dir = new File(path, dirName);
			file = new File(dir.getPath(), fileName);
			// 准备notification
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the notification while the download runs opens MainActivity;
			// FLAG_UPDATE_CURRENT reuses any pending intent with request code 1.
			contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(iconRes, title + " 开始下载", System.currentTimeMillis());
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_item_progressbar);
			// 显示下载0%
			showStartNotification();
			success = true;
		}
		else
		{
			Toast.makeText(context, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
		}
		return success;
	}
	
	/**
	 * Returns false only when creating the directory or file throws an exception.
	 */
	private boolean prepareFile()
	{
		boolean success = true;
		try 
		{
			if (!dir.exists()) 
			{
				// 建立目录
				dir.mkdirs();
			}
			if (!file.exists()) 
			{
				// 建立文件
				file.createNewFile();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			success = false;
		}
		return success;
	}
	
	public void cancel()
	{
		// Before prepare has run the manager is null, so there is nothing to cancel.
		if (notificationManager != null)
		{
			notificationManager.cancel(notificationId);
		}
	}
	
	/**
	 * Resets the bar to 0 out of 100 and shows the imgFinish view, which finishNotification later
	 * hides.
	 */
	private void showStartNotification()
	{
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
		notification.contentView.setTextViewText(R.id.message, "0%");
		notification.contentView.setTextViewText(R.id.title, title);
		notification.contentView.setViewVisibility(R.id.imgFinish, View.VISIBLE);
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
	}
	
	private void finishNotification(boolean success, PendingIntent intentInstall)
	{
		// Does nothing when prepare failed, because no notification was built.
		if (notification != null && notificationManager != null)
		{
			notification.contentView.setViewVisibility(R.id.imgFinish, View.GONE);
			if (success)
			{
				notification.contentView.setTextViewText(R.id.message, "下载完成，点击安装。");
				notification.tickerText = title + " 下载完成";
				// On success a tap dismisses the notification and fires intentInstall when given;
				// on failure the MainActivity intent stays.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				if (intentInstall != null)
				{
					notification.contentIntent = intentInstall;	
				}
				notificationManager.notify(notificationId, notification);
			}
			else
			{
				notification.contentView.setTextViewText(R.id.message, "下载失败，请重新下载。");
				notificationManager.notify(notificationId, notification);
			}
		}
	}
	
	/**
	 * 下載文件
	 * @param urlStr
	 * @param file
	 * @return  已下載多少字節
	 */
	private long downloadToFile(String urlStr, File file) throws Exception {
		long downLoadedSize = 0;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		int percent = 0;
		int percentIndex = 0;
		
		showStartNotification();
		
		try 
		{
			HttpClient client = new DefaultHttpClient();
			// The raw URL goes through ServerSetting.url before the request is built.
			HttpGet get = new HttpGet(ServerSetting.url(urlStr));
			HttpHost host = HttpUtil.getProxyHost(context);
			if(host != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,  host);
			}
			// Allows 10 seconds to connect and 20 seconds between reads.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = client.execute(get);
			StatusLine status = response.getStatusLine();
			int stateCode = status.getStatusCode();
			
			// Any status outside 200–299 throws, and download reports it as a failure.
			if(stateCode < 200 || stateCode >= 300) {
				throw new Exception("fail!"); 
			}
			inputStream = response.getEntity().getContent();
			// This is -1 when the server sends no length. For example, 4096 bytes over -1 gives
			// -409600, which abs and the cap below turn into 100%.
			long contentSize = response.getEntity().getContentLength();
			
			// Passing false overwrites any earlier copy instead of appending to it.
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[4 * 1024];
			int flag = 0;
			while ((flag = inputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, flag);// 写入文件
				downLoadedSize += flag;
				
				// For example, 40960 of 409600 bytes gives 10%.
				percent = (int) Math.abs((downLoadedSize * 100 / contentSize));
				if (percent > 100)
					percent = 100;
				// 每進度10次
				if (percentIndex == 0 || percent - 10 > percentIndex) {
					percentIndex += 10;
					
					// 改成正常的百分比
					notification.contentView.setProgressBar(
							R.id.progress, 100,
							percent, false);
					notification.contentView.setTextViewText(R.id.message, percent + "%");
					
					notificationManager.notify(notificationId, notification);
				}
			}
		} 
		finally 
		{
			// Closes the streams even when a read throws, and the exception still reaches
			// download.
			if (inputStream != null)
				inputStream.close();
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}

		// This is zero when the body was empty.
		return downLoadedSize;
	}
	
	/**
	 * Returns true only when both preparation steps succeed and at least one byte was written.
	 * Exceptions are logged, not thrown, and the notification always gets a final state.
	 */
	public boolean download(PendingIntent intentInstall)
	{
		boolean success = false;
		if (prepare())
		{
			try
			{
				if (prepareFile())
				{
					if (downloadToFile(url, file) > 0)
					{
						success = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		finishNotification(success, intentInstall);
		return success;
	}
	
}
