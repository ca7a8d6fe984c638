/*
 * Runs HTTP downloads inside an Android service, driven by intents whose "opertype" extra asks to
 * start, cancel or retry a task. Accepted tasks are recorded by task name in pendingUrls and
 * tasks, and one DownloadThread at a time is started to work on them. downloadWithRetry fetches a
 * task into a ".temp" file next to its target, resuming from that file's length with a Range
 * header. finishTask then optionally unpacks the archive and announces the result. A cancel
 * request reaches a running transfer only through the status field that handleIntent sets and
 * saveResponse polls. Progress and outcomes go out both as notifications keyed by the task name's
 * hash and as broadcasts carrying the name under "downurl".
 */
package com.nd.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.nd.rj.common.R;
import com.nd.yuanweather.config.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadService extends Service {
	protected static final String TAG = "DownloadService";
	/**
	 * Read buffer size for responses. downloadWithRetry drops it to 1024 after any failed attempt,
	 * and because it is a field the smaller size stays for later tasks in this service instance.
	 */
	private int bufferSize = 4096;

	private PendingIntent openAppIntent = null;
	private DownloadThread downloadThread = null;

	/**
	 * Task names in the order they were enqueued; cancelTask removes a name here as well.
	 */
	ConcurrentLinkedQueue<String> pendingUrls = new ConcurrentLinkedQueue<String>();
	/**
	 * Known tasks keyed by task name. The entry is removed on finish or cancel, which lets the
	 * same name be enqueued again.
	 */
	ConcurrentHashMap<String, DownloadInfo> tasks = new ConcurrentHashMap<String, DownloadInfo>();
	Context context;

	/**
	 * Built with the service, so it posts to the main thread; notifyFinished uses it to start the
	 * installer activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Opertype 1 enqueues a new task, 2 cancels by name and 3 re-enqueues the item carried by a
	 * retry notification. Any other value, including the default 0, does nothing.
	 */
	private void handleIntent(Intent intent) {
		if (null != intent) {
			int opertype = intent.getIntExtra("opertype", 0);
			switch (opertype) {
			case 1:
				DownloadInfo taskItem = (DownloadInfo) intent.getSerializableExtra("taskItem");
				if (null != taskItem) {
					enqueueTask(taskItem);
				}
				break;
			case 2:
				String downurl = intent.getStringExtra("downurl");
				if (!TextUtils.isEmpty(downurl)) {
					if (tasks.containsKey(downurl)) {
						DownloadInfo taskItem1 = tasks.get(downurl);
						// status 1 = downloading, 2 = cancel requested
						if (taskItem1.status == 1) {
							taskItem1.status = 2;
						}

						// a running download stops itself once it sees the cancel request
						if (taskItem1.status == 2) {
							return;
						}
					}

					// Reached only for a name not in tasks, or one whose status is neither 1 nor
					// 2. Its notification, queue entries and broadcast are then cleared at once
					// rather than by the read loop.
					cancelTask(downurl);
				}
				break;
			case 3:
				DownloadInfo retry = (DownloadInfo) intent.getSerializableExtra("taskItem");

				if (null != retry) {
					enqueueTask(retry);
				}
				break;
			}
		}
	}

	/**
	 * Only a non-empty name not already in tasks is added, and only if prepareTask succeeds, so a
	 * task whose notification cannot be set up is dropped.
	 */
	private void enqueueTask(DownloadInfo taskItem) {
		String taskName = taskItem.taskName;
		if (!TextUtils.isEmpty(taskName) && !hasTask(taskName)) {
			if (prepareTask(taskItem)) {
				pendingUrls.add(taskName);
				tasks.put(taskName, taskItem);
				try {
					// A new worker is created only when none exists or the previous one reports
					// finished, so queued names never get a second thread.
					if (downloadThread == null || downloadThread.finished) {
						downloadThread = new DownloadThread(this);
						downloadThread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		} else {
			// For a name already present, the only change is turning resumable on, which also
			// brings up its 0% progress notification.
			DownloadInfo nti = tasks.get(taskName);
			if (!nti.resumable && taskItem.resumable) {
				nti.resumable = taskItem.resumable;
				updateProgressNotification(taskItem, 0);
			}
		}
	}

	private boolean hasTask(String taskName) {
		return tasks.containsKey(taskName);
	}

	/**
	 * Builds the shared openAppIntent once, from this package's launch intent with request code 1,
	 * then shows a 0% progress notification. Any exception makes it return false.
	 */
	private boolean prepareTask(DownloadInfo taskItem) {
		boolean prepared = true;
		try {
			if (null == openAppIntent) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				openAppIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			updateProgressNotification(taskItem, 0);
		} catch (Exception e) {
			e.printStackTrace();
			prepared = false;
		}
		return prepared;
	}

	/**
	 * Clears the notification and both collections, then broadcasts "nd.canceldown.finish" with
	 * the name so listeners learn the cancel is done.
	 */
	void cancelTask(String taskName) {
		DownloadNotifier.cancelNotification(context, taskName.hashCode());
		try {
			tasks.remove(taskName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			pendingUrls.remove(taskName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("nd.canceldown.finish");
		intent.putExtra("downurl", taskName);
		sendBroadcast(intent);
	}

	/**
	 * Only resumable tasks get a finish notification. When the extension maps to a MIME type,
	 * tapping the notification views the file, and for an APK the view intent is also started
	 * straight away.
	 */
	private void notifyFinished(DownloadInfo taskItem) {
		String extentsion = getFileExtension(taskItem.file);
		if (taskItem.resumable) {
			String mimeType = null;
			PendingIntent pending = null;
			try {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extentsion);
				if (!TextUtils.isEmpty(mimeType)) {
					Uri url = Uri.fromFile(taskItem.file);
					final Intent intent = new Intent("android.intent.action.VIEW");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(url, mimeType);
					pending = PendingIntent.getActivity(context, 0, intent, 0);

					if (mimeType
							.equalsIgnoreCase("application/vnd.android.package-archive")) {
						// chmod 644 on the file before attempting the
						// install
						Runtime.getRuntime().exec(
								new String[] { "chmod", "644", taskItem.file.getAbsolutePath() });
						// Posted so startActivity runs on the main thread; exec does not wait for
						// chmod to finish first.
						handler.post(new Runnable() {

							@Override
							public void run() {
								context.startActivity(intent);
							}
						});

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String message = null;
			// The "click to open" text is used only when a view intent was built and the task is
			// notifiable. Otherwise the notification gets a PendingIntent wrapping an empty
			// intent.
			if (pending != null && taskItem.notifiable) {
				message = getString(R.string.nd_download_finish_click_open);
			} else {
				message = getString(R.string.nd_download_finish);
				pending = PendingIntent.getActivity(this, 0, new Intent(),
						PendingIntent.FLAG_CANCEL_CURRENT);
			}
			// Same id as this task's progress notification.
			int id = taskItem.taskName.hashCode();
			DownloadNotifier.showFinishNotification(this, id, taskItem.url, message, pending);
		}
	}

	/**
	 * Tapping the failure notification sends the item back to this service with opertype 3. The
	 * absolute hash is both the notification id and the request code, so each task keeps its own
	 * PendingIntent under FLAG_UPDATE_CURRENT.
	 */
	private void showRetryNotification(DownloadInfo taskItem) {
		if (taskItem.resumable) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("opertype", 3);
			intent.putExtra("taskItem", taskItem);
			int id = Math.abs(taskItem.taskName.hashCode());
			PendingIntent pending = PendingIntent.getService(this, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			DownloadNotifier.showFailNotification(this, id, taskItem.url, pending);
		}
	}

	/**
	 * On success, an item with its cancelled flag set and a file name ending in "zip" is unpacked
	 * first; if that fails, the retry notification is shown and the method returns early.
	 * Otherwise the finish notification and "nd.download.success" go out. On failure the retry
	 * notification and "nd.download.fail" go out instead.
	 */
	void finishTask(boolean successed, DownloadInfo taskItem) {
		if (successed) {
			String fileName = taskItem.file.getName().toLowerCase();
			if (taskItem.cancelled && fileName.endsWith("zip") && !unzipToDirectory(taskItem.file, taskItem.taskName)) {
				showRetryNotification(taskItem);
				return;

			}

			notifyFinished(taskItem);
			sendSuccessBroadcast(taskItem.taskName);
		} else {
			showRetryNotification(taskItem);
			sendFailBroadcast(taskItem.taskName);
		}

		// Dropping the entry lets a later enqueueTask with the same name start over.
		if (tasks.containsKey(taskItem.taskName)) {
			tasks.remove(taskItem.taskName);
		}
	}

	/**
	 * Unpacks into a sibling directory named after the file up to its first dot, e.g.
	 * dl/skin.v2.zip goes to dl/skin. On failure the partial directory and the zip are both
	 * deleted, so a retry downloads the archive from byte 0.
	 */
	private boolean unzipToDirectory(File srcFile, String taskName) {
		boolean ret = false;
		sendUnzipBroadcast(taskName);
		String fileName = srcFile.getName();
		fileName = fileName.substring(0, fileName.indexOf("."));
		File parentDir = srcFile.getParentFile();
		File file = new File(parentDir, fileName);
		if (!unzipFile(srcFile, file)) {
			deleteRecursively(file);
			srcFile.delete();
			sendFailBroadcast(taskName);
		} else {
			ret = true;
		}

		return ret;
	}

	private void sendUnzipBroadcast(String downurl) {
		Intent intent = new Intent("nd.unzip.file");
		intent.putExtra("downurl", downurl);
		sendBroadcast(intent);
	}

	private void sendSuccessBroadcast(String downurl) {
		Intent intent = new Intent("nd.download.success");
		intent.putExtra("downurl", downurl);
		sendBroadcast(intent);
	}

	private void sendFailBroadcast(String downurl) {
		Intent intent = new Intent("nd.download.fail");
		intent.putExtra("downurl", downurl);
		sendBroadcast(intent);
	}

	/**
	 * Deletes children before their directory, since File.delete fails on a directory that is not
	 * empty. A path that does not exist is left alone.
	 */
	private void deleteRecursively(File fOrD) {
		if (fOrD.isFile()) {
			fOrD.delete();
		} else if (fOrD.isDirectory()) {
			File[] listFiles = fOrD.listFiles();
			if (listFiles != null && listFiles.length != 0) {
				for (File file : listFiles) {
					deleteRecursively(file);
				}
				fOrD.delete();
			} else {
				fOrD.delete();
			}
		}

	}

	/**
	 * Any existing target is wiped first so entries from an earlier unpack do not linger. Any
	 * exception, including the bad-entry IOException below, makes it return false, and
	 * unzipToDirectory then removes what was written.
	 */
	private boolean unzipFile(File zipFile, File targetDir) {
		int BUFFER = 4096;
		String strEntry;
		ZipInputStream zis = null;
		ZipEntry entry;
		try {
			if (targetDir.exists()) {
				deleteRecursively(targetDir);
			}
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
			zis = new ZipInputStream(new FileInputStream(zipFile));

			while ((entry = zis.getNextEntry()) != null) {
				strEntry = entry.getName();
				if (entry.isDirectory()) {
					// Directory entry names end in "/", which is cut off before the directory is
					// created.
					new File(targetDir, strEntry.substring(0, strEntry.length() - 1)).mkdirs();
					continue;
				}
				File tmpFile = new File(targetDir, strEntry);
				// reject entries that would be written outside the target directory
				if (!tmpFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Bad zip entry: " + strEntry);
				}
				// Parents are created here too, because an archive may list a file before its
				// directory entry or without one.
				tmpFile.getParentFile().mkdirs();
				tmpFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tmpFile);
				int count;
				byte data[] = new byte[BUFFER];
				// The stream returns -1 at the end of the current entry, not of the archive, so
				// each pass copies exactly one file.
				while ((count = zis.read(data)) != -1) {
					fos.write(data, 0, count);
					fos.flush();
				}
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(null != zis){
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void updateProgressNotification(DownloadInfo taskItem, int progress) {
		// The notification id is the task name's hash and its tap action is openAppIntent, which
		// stays null until prepareTask has run.
		if (taskItem.resumable) {
			DownloadNotifier.showProgressNotification(this, taskItem.taskName.hashCode(), taskItem.url, openAppIntent,
					progress);
		}
	}

	/**
	 * The url given is the task name, as downloadWithRetry passes it. It is percent-encoded and
	 * then passed through ServerSetting.url. A proxy is set only on WAP mobile networks, and the
	 * connect and read timeouts are both 30 seconds.
	 */
	private HttpResponse executeGet(HttpClient httpClient, String url, long offset) throws IOException {
		url = ServerSetting.url(encodeUrl(url));
		HttpGet httpGet = new HttpGet(url);
		HttpParams params = httpClient.getParams();

		HttpHost proxy = null;
		if (null != (proxy = getHttpProxy(context))) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		if (offset > 0) {
			// resume from the bytes already in the temp file
			httpGet.addHeader("RANGE", "bytes=" + offset + "-");
		}

		HttpResponse httpResponse = null;
		httpResponse = httpClient.execute(httpGet);
		return httpResponse;
	}

	/**
	 * Returns true once the target file is complete. totalSize is the response length plus offset,
	 * e.g. a 4000-byte partial body after 1000 saved bytes gives 5000; an unknown length stays -1.
	 * If the target already holds exactly totalSize bytes, the temp file is dropped and nothing is
	 * read.
	 */
	private boolean saveResponse(HttpClient httpClient, HttpResponse httpResponse, DownloadInfo taskItem, long offset,
			File tmpFile) throws IOException, InterruptedException, DownloadCancelledException {
		InputStream is = null;
		RandomAccessFile out = null;

		try {
			int percent = 0;
			long lastTime = 0;

			long totalSize = httpResponse.getEntity().getContentLength();

			// With an unknown length the saved bytes are discarded, and the body is written from
			// position 0.
			if (totalSize == -1 && offset > 0) {
				offset = 0;
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				tmpFile.createNewFile();
			}
			totalSize += offset;

			long localFileSize = 0;
			File file = taskItem.file;
			if (file.exists()) {
				localFileSize = file.length();
			}

			if (localFileSize > 0 && totalSize == localFileSize) {
				tmpFile.delete();
				return true;
			}

			// A target of a different size is deleted before the new copy is written.
			if (localFileSize > 0) {
				file.delete();
			}

			is = httpResponse.getEntity().getContent();
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			out = new RandomAccessFile(tmpFile, "rw");
			out.seek(offset);
			long downloadSize = offset;
			while ((count = is.read(buffer)) > 0) {

				// Checked before each write, so nothing more reaches the file after status becomes
				// 2; shutting down the connection manager closes the open connection.
				if (taskItem.status == 2) {
					httpClient.getConnectionManager().shutdown();
					throw new DownloadCancelledException();
				}

				out.write(buffer, 0, count);
				offset += count;
				downloadSize += count;
				if (totalSize == -1) {
					// length unknown: estimate progress against 5 MB
					percent = (int) Math.abs((downloadSize * 100 / 5000000L));
				} else {
					// For example, 2500 of 5000 bytes gives 50.
					percent = (int) Math.abs((downloadSize * 100 / totalSize));
				}

				// With an unknown length the 5 MB estimate is passed after 5,000,000 bytes, so the
				// value is capped. From then on percent == 100 forces a report on every chunk.
				if (percent > 100) {
					percent = 100;
				}

				// Reports at most once per 2 seconds except at 100%. lastTime starts at 0, so the
				// first chunk always reports.
				if (System.currentTimeMillis() - lastTime > 2000 || percent == 100) {
					updateProgressNotification(taskItem, percent);
					lastTime = System.currentTimeMillis();
					sendProgressBroadcast(taskItem.taskName, totalSize, downloadSize);
				}

				// A known-length download ends as soon as the count reaches totalSize, and the
				// temp file is renamed to the target.
				if (offset == totalSize) {
					tmpFile.renameTo(file);
					return true;
				}

				// An interrupt ends the transfer with InterruptedException, which
				// downloadWithRetry turns into false without retrying.
				if (!Thread.currentThread().isAlive() || Thread.currentThread().isInterrupted()) {
					Log.d(TAG, "run.......InterruptedException.");
					throw new InterruptedException();
				}

				if (taskItem.status == 2) {
					httpClient.getConnectionManager().shutdown();
					throw new DownloadCancelledException();
				}
			}

			// Only an unknown-length download counts as complete at end of stream. If the estimate
			// never reached 100, a final report is sent with 100/100 as the sizes.
			if (totalSize == -1) {
				if (percent < 100) {
					updateProgressNotification(taskItem, 100);
					sendProgressBroadcast(taskItem.taskName, 100, 100);
				}
				tmpFile.renameTo(file);

				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				return true;
			}
			// The length was known but the stream ended early; the partial temp file is kept for a
			// later resume.
			return false;
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			if (null != out) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sizes are in bytes. totalsize is -1 for an unknown length, apart from the final 100/100
	 * report.
	 */
	private void sendProgressBroadcast(String downurl, long total, long loaded) {
		Intent intent = new Intent("nd.downprogress.finish");
		intent.putExtra("downurl", downurl);
		intent.putExtra("downloadSize", loaded);
		intent.putExtra("totalsize", total);
		sendBroadcast(intent);
	}

	/**
	 * Sets status 1 and makes up to four attempts (retrytimes 0 to 3), each resuming from the
	 * current length of file + ".temp". Only exceptions lead to another attempt; the first result
	 * from saveResponse, true or false, is returned. DownloadCancelledException is not an
	 * Exception, so it passes these catch blocks and reaches the caller.
	 */
	boolean downloadWithRetry(DownloadInfo taskItem) throws IOException, DownloadCancelledException {

		taskItem.status = 1;
		File file = taskItem.file;
		File tmpFile = new File(file.getAbsolutePath()+".temp");
		if (!tmpFile.exists()) {
			tmpFile.createNewFile();
		}

		for (int retrytimes = 0; retrytimes <= 3; retrytimes++) {
			boolean result = false;

			try {
				long offset = getDownloadedLength(tmpFile);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = executeGet(httpClient, taskItem.taskName, offset);

				// Any status outside 2xx counts as a failed attempt through the generic catch
				// below.
				if (httpResponse.getStatusLine().getStatusCode() < 200 || httpResponse.getStatusLine().getStatusCode() >= 300) {
					throw new Exception("fail!");
				}

				if (offset > 0 && httpResponse.getStatusLine().getStatusCode() == 200) {
					// range not honoured: the full body is returned, so start over
					offset = 0;
					tmpFile.delete();
					tmpFile.createNewFile();
				}

				result = saveResponse(httpClient, httpResponse, taskItem, offset, tmpFile);

				return result;

			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();

				bufferSize = 1024;
				Log.e(TAG, "down fail try times = " + retrytimes + ", url = " + taskItem.taskName);
				e.printStackTrace();

				// A cancel flagged during a failed attempt ends the retries at once.
				if (taskItem.status == 2) {
					throw new DownloadCancelledException();
				}
			}
		}

		return false;
	}

	/**
	 * A missing temp file is created and counts as 0 bytes; otherwise its length is the resume
	 * offset.
	 */
	private long getDownloadedLength(File file) {
		long downloadSize = 0;
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			downloadSize = file.length();
		}
		return downloadSize;

	}

	/**
	 * Returns the text after the last dot, e.g. "app.apk" gives "apk". A name with no dot, or one
	 * ending in a dot, gives null.
	 */
	private String getFileExtension(File file) {
		if (file != null) {
			String path = file.getName();
			if (path.length() > 0) {
				int dot = path.lastIndexOf('.');
				if (dot > -1 && dot < (path.length() - 1)) {
					return path.substring(dot + 1);
				}
			}
		}
		return null;
	}

	// percent-encodes every character outside the Latin-1 range as UTF-8 bytes
	private String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Characters up to 255 pass unchanged, spaces and reserved ASCII characters included.
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Bytes are signed, so -30 becomes 226 and prints as E2; e.g. '€' (U+20AC)
					// becomes %E2%82%AC. Every byte here is at least 0x80, so each gets two hex
					// digits.
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();

	}

	/**
	 * Before Honeycomb the host comes from android.net.Proxy, and from the http.proxyHost system
	 * property after that. Null if neither is set or the lookup throws.
	 */
	private String getSystemProxyHost() {
		String proxyHost = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				proxyHost = System.getProperty("http.proxyHost");
			else
				proxyHost = Proxy.getDefaultHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proxyHost;
	}

	/**
	 * Returns -1 when no port is known, including an empty http.proxyPort. A non-numeric value is
	 * caught and also leaves -1.
	 */
	private int getSystemProxyPort() {
		int proxyPort = -1;
		String sPort = null;
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				proxyPort = Proxy.getDefaultPort();
			} else if (!TextUtils.isEmpty(sPort = System.getProperty("http.proxyPort"))) {
				proxyPort = Integer.parseInt(sPort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proxyPort;
	}

	/**
	 * Null unless isWapNetwork holds, which itself requires a non-empty proxy host.
	 */
	private HttpHost getHttpProxy(Context context) {
		HttpHost proxy = null;

		if (isWapNetwork(context)) {
			String proxyHost = getSystemProxyHost();
			int proxyPort = getSystemProxyPort();
			proxy = new HttpHost(proxyHost, proxyPort);
		}
		return proxy;
	}

	/**
	 * True only for a mobile network whose extra info contains "wap", and only when a system proxy
	 * host is set.
	 */
	private boolean isWapNetwork(Context context) {
		boolean isProxy = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return isProxy;
			}

			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				return isProxy;
			}

			if (activeNetInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				String extraInfo = activeNetInfo.getExtraInfo();
				if (extraInfo != null && extraInfo.toLowerCase().contains("wap")
						&& !TextUtils.isEmpty(getSystemProxyHost())) {
					isProxy = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		return isProxy;
	}

}
