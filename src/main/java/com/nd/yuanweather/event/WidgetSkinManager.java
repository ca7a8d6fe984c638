/*
 * Manages widget skins: it lists and parses skins unpacked under the skin directory, downloads and
 * installs skin archives, merges server skin data into a list, and loads preview bitmaps
 * asynchronously. One lazily created instance owns a soft-reference bitmap cache and a FIFO queue
 * of requests. loadBitmap adds or merges a request and starts a worker thread that drains the
 * queue. The worker decodes from assets, files or the network, caches the result and calls every
 * waiting callback. A static downloading flag makes downloadSkin reject a new archive while
 * another is marked in progress.
 */
package com.nd.yuanweather.event;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.ZipExtractor;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AdRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WidgetSkinManager {

	private static String TAG = "WidgetSkinManager";

	/**
	 * Thumbnails downloaded from URLs are cached here as skin_thumb_<type>.cache; the trailing
	 * separator lets names be appended directly.
	 */
	private static String thumbDir = FileHelper.getCalendarThumbDir()
			+ File.separator;

	/**
	 * Target folder handed to DownloadTask; the unzip step reads skinDir plus temp.zip, so the
	 * download must land in that same place.
	 */
	private static String skinSubDir = ".YuanWeather" + File.separator
											+ "skin" + File.separator;

	private static String skinDir = FileHelper.getCalendarSkinDir()
			+ File.separator;

	private static String statUrl = "http://api.weather.example/sendStatisticsDown";

	/**
	 * Keyed by request path; soft references let the system reclaim bitmaps under memory pressure,
	 * so an existing entry can still yield null.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

	/**
	 * Shared by callers and the loader thread, and every access locks the queue itself; the head
	 * stays queued while it is decoded so later callers for the same path can join it.
	 */
	Queue<BitmapRequest> requestQueue = null;

	/**
	 * Replaced by a new thread whenever it is null or has exited after finding the queue empty.
	 */
	private Thread loaderThread = null;

	private static WidgetSkinManager instance = null;

	private Context appContext;
	private Skin skin;

	private WidgetSkinManager(Context context) {
		appContext = context;
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		requestQueue = new LinkedList<BitmapRequest>();
	}

	/**
	 * Lazily creates the single instance; later calls ignore their context argument, so the first
	 * context is kept.
	 */
	public synchronized static WidgetSkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetSkinManager(context);
		}

		return instance;
	}

	public void setSkin(Skin skin) {
		this.skin = skin;
	}

	public Skin getSkin() {
		return skin;
	}

	/**
	 * Recycles every bitmap still referenced before clearing, so bitmaps handed out earlier can no
	 * longer be drawn; any exception is swallowed.
	 */
	public void clearCache() {
		HashMap<String, SoftReference<Bitmap>> map = bitmapCache;
		try {
			if (map != null) {
				for (Map.Entry<String, SoftReference<Bitmap>> entry : bitmapCache
						.entrySet()) {
					Bitmap bitmap = entry.getValue().get();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

				bitmapCache.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends one skin for each subdirectory whose skin.xml parses and marks it local; other
	 * directories are skipped without notice.
	 */
	public static void loadInstalledSkins(ArrayList<Skin> skins) {
		ArrayList<String> files = listSkinDirs();
		Skin skin = null;
		for (String dir : files) {
			skin = parseSkinFile(dir);
			if (skin != null) {
				skin.setLocal(true);
				skins.add(skin);
			}
		}
	}

	// 皮肤目录下的所有子目录
	static final ArrayList<String> listSkinDirs() {
		// Full paths are returned; the list is empty when the directory is missing or listFiles
		// returns null.
		ArrayList<String> files = new ArrayList<String>();
		File skinDir = new File(WidgetSkinManager.skinDir);
		if (skinDir.exists()) {
			String name;
			File[] children = skinDir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {

						name = child.getPath();
						files.add(name);
					}
				}
			}
		}

		return files;
	}

	/**
	 * Reads the digits after the last "skin" in the path, e.g. "skin42" gives 42; returns -1 when
	 * "skin" is absent or the rest is not a plain integer, as with "skin42_temp".
	 */
	static final int parseSkinId(String path) {
		int id = -1;
		try {
			int index = path.lastIndexOf("skin");
			if (index != -1) {
				index += 4;
				id = Integer.parseInt(path.substring(index));
			}
		} catch (Exception e) {

		}

		return id;
	}

	/**
	 * Gives null when skin.xml is missing or cannot be read, since every exception is swallowed.
	 */
	private static Skin parseSkinFile(String dir) {
		Skin s = null;
		FileInputStream fis = null;
		try {
			File f = new File(dir, "skin.xml");
			if (f.exists()) {
				fis = new FileInputStream(f);
				s = parseSkinXml(dir, fis);
			}
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		return s;
	}

	/**
	 * Builds a Skin from the attributes of the first Skins element and returns at once; the id and
	 * folder name come from the directory name. Gives null when no such element exists or on any
	 * parse error.
	 */
	public static Skin parseSkinXml(String dir, InputStream is) {
		Skin skin;
		try {
			// <?xml version="1.0" encoding="UTF-8" ?>
			// <Skins CN_Name="橘白" CN_Description="一套简单大方的清新风格 支持分辨率：320x480,240/240/2007" />

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");
			skin = null;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Skins".equalsIgnoreCase(xpp.getName())) {
						skin = new Skin();
						final String name = new File(dir).getName();
						skin.setDirName(name);
						skin.setId(WidgetSkinManager.parseSkinId(name));
						skin.setInstalled(true);
						skin.setPath(dir);
						skin.setPreview("preview.jpg");
						skin.setName(xpp.getAttributeValue(null, "CN_Name"));
						skin.setAuthor(xpp.getAttributeValue(null, "CN_Author"));
						String description = xpp.getAttributeValue(null,
								"CN_Description");
						skin.setDescription(description);
						String resolution = xpp.getAttributeValue(null,
								"SupportResolution");
						// Without SupportResolution, the resolution is the first comma-separated
						// part of the description that contains a slash, with 皮肤 removed. A null
						// description throws here, and the method returns null.
						if (TextUtils.isEmpty(resolution)) {
							String elements[] = description.split(",");
							for (String element : elements) {
								if (element.contains("/")) {
									resolution = element.replace("皮肤", "");
									skin.setResolution(resolution);
									break;
								}
							}
						} else {
							// Otherwise only the second semicolon-separated part is kept, e.g.
							// "a;480x800" gives "480x800"; a single part leaves the resolution
							// unset.
							String t[] = resolution.split(";");
							if (t.length > 1) {
								skin.setResolution(t[1]);
							}
						}

						// Version takes precedence; SkinVersion is read only when Version is empty
						// or absent.
						String versions = xpp.getAttributeValue(null, "Version");
						if (TextUtils.isEmpty(versions)) {
							versions = xpp.getAttributeValue(null,
									"SkinVersion");
						}
						skin.setSkinVersion(versions);
						return skin;
					}
					break;

				case XmlPullParser.TEXT:
				default:
					break;
				}

				eventType = xpp.next();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	public static boolean deleteSkin(String name) {
		// The name is resolved relative to skinDir.
		return deletePath(skinDir + name);
	}

	public static void prepareSkinPaths(Skin skin) {
		// The folder comes from the id, e.g. id 7 gives dirName skin7 and path skinDir/skin7/ with
		// a trailing separator, which is where downloadSkin installs it.
		skin.setDirName("skin" + skin.getId());
		skin.setPath(skinDir + skin.getDirName() + File.separator);
		skin.setPreview("preview.jpg");
	}

	/**
	 * Returns false only if an exception is thrown. A missing path is logged and still gives true,
	 * and the result of deleteRecursively is not checked.
	 */
	public static boolean deletePath(String path) {
		File dir = new File(path);
		try {
			if (dir.exists()) {
				deleteRecursively(dir);
			} else {
				Log.e(TAG, path + " not exist");
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Depth-first: children go before their directory. The first failure stops the walk and
	 * returns false, leaving the remaining entries in place.
	 */
	private static boolean deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File child : children) {
				if (!deleteRecursively(child)) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	/**
	 * A later put for the same path replaces the earlier reference.
	 */
	void putCache(String url, Bitmap bitmap) {
		synchronized (bitmapCache) {
			SoftReference<Bitmap> s = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(url, s);
		}
	}

	Bitmap getCache(String url) {
		synchronized (bitmapCache) {
			SoftReference<Bitmap> r = bitmapCache.get(url);
			if (r != null) {
				return r.get();
			}

			return null;
		}
	}

	/**
	 * Returns the cached bitmap, or null. On a miss the request is queued, and the bitmap arrives
	 * later through the callback on the loader thread. Calls with the same type and path share one
	 * request, so each callback receives the same result. An empty uri returns null and queues
	 * nothing.
	 */
	public final Bitmap loadBitmap(int type, String uri, BitmapCallback callback) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(uri)) {
		} else {
			bitmap = getCache(uri);
			if (bitmap == null) {
				BitmapRequest request = null;

				synchronized (requestQueue) {
					for (BitmapRequest r : requestQueue) {
						if (type == r.type && r.path.equals(uri)) {
							request = r;
							break;
						}
					}

					if (request == null) {
						request = new BitmapRequest(this);
						request.type = type;
						request.path = uri;
						request.callbacks = new ArrayList<BitmapCallback>();
						requestQueue.offer(request);
					}

					request.callbacks.add(callback);
				}

				// Checked outside the queue lock; since the worker returns once the queue is
				// empty, a fresh thread is started for the next miss.
				if (loaderThread == null || !loaderThread.isAlive()) {
					loaderThread = new Thread() {
						@Override
						public void run() {
							while (!Thread.interrupted()) {
								BitmapRequest request = null;

								synchronized (requestQueue) {
									// Peek rather than poll, so the request stays findable while
									// it decodes and loadBitmap can still add callbacks to it.
									request = requestQueue.peek();
									if (request == null) {
										return;
									}
								}

								Bitmap b = decodeRequest(request);

								if (b != null) {
									putCache(request.path, b);
								}

								synchronized (requestQueue) {
									// Removed only after caching, so a concurrent caller either
									// hits the cache or attaches to this request before it leaves
									// the queue.
									requestQueue.poll();
								}

								try {
									// Callbacks run on the loader thread and receive null when
									// decoding failed; an exception from one skips the remaining
									// callbacks of this request.
									for (BitmapCallback cb : request.callbacks) {
										if (cb != null) {
											cb.onBitmapLoaded(b, request.path);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								request.callbacks.clear();
							}
						}
					};

					loaderThread.start();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Picks the source by path. Paths beginning with "skin" are app assets, and existing file
	 * paths are decoded directly. Anything else is downloaded as a URL into a per-type thumbnail
	 * file. Any failure gives null.
	 */
	Bitmap decodeRequest(BitmapRequest request) {
		try {
			if (request.path.startsWith("skin")) {
				AssetManager am = appContext.getAssets();
				Bitmap bitmap = null;
				InputStream instr = null;
				try {
					instr = am.open(request.path);
					bitmap = BitmapFactory.decodeStream(instr);
				} catch (IOException e) {
				} catch (OutOfMemoryError e) {
				} finally {
					try {
						if (instr != null)
							instr.close();
					} catch (IOException e) {
					}
				}
				return bitmap;
			} else {
				if (new File(request.path).exists()) {
					return loadBitmapFile(request.path);
				} else {
					// The cache file is named by type, not URL, e.g. type 3 always uses
					// skin_thumb_3.cache, so an existing file is reused for any URL of that type.
					String name = "skin_thumb_" + request.type + ".cache";
					String path = thumbDir + name;
					Bitmap bitmap = loadBitmapFile(path);
					if (bitmap == null) {
						File folder = new File(thumbDir);
						if (!folder.exists()) {
							if (!folder.mkdirs()) {
								// 缓存目录无法创建时直接解码下载的数据
								byte[] byteData = HttpUtil.downloadBytes(appContext,
										request.path);
								bitmap = BitmapFactory.decodeByteArray(byteData, 0,
										byteData.length);
								return bitmap;
							}
						}

						// Downloads into the cache file, then decodes it back from disk.
						HttpUtil.downloadFile(appContext, request.path, path);

						bitmap = loadBitmapFile(path);
					}

					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Static, so it spans every caller; each exit from downloadSkin after it is set resets it to
	 * false.
	 */
	private static volatile boolean downloading = false;

	public static boolean isDownloading() {
		return downloading;
	}

	/**
	 * Works synchronously: it downloads to temp.zip, unzips, moves the result into
	 * skinDir/skin<id> and posts a download count. It returns false if a download is already
	 * marked in progress, there is no SD path, a file step fails or an exception occurs.
	 */
	public boolean downloadSkin(Context conetxt, final Skin s,
			SkinInstallListener listener) {
		if (downloading) {
			Log.e(TAG, "should download file one at a time");
			return false;
		}

		String sd = FileHelper.getSDPath();
		if (TextUtils.isEmpty(sd)) {
			Log.e(TAG, "no sdcard found");
			return false;
		}

		downloading = true;

		boolean success = false;

		File dir = new File(skinDir);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e(TAG, skinDir + " can't be created");
				downloading = false;
				return false;
			}
		}

		// Any leftover temp.zip is removed so the download starts with an empty file.
		File tempFile = new File(skinDir + "temp.zip");
		if (tempFile.exists()) {
			if (!tempFile.delete()) {
				Log.e(TAG, "temp file can't be delete");
				downloading = false;
				return false;
			}
		}

		try {
			tempFile.createNewFile();
		} catch (IOException e1) {
			Log.e(TAG, "error when create temp file" + e1.toString());
			downloading = false;
			return false;
		}

		try {
			final int id = s.getId();

			DownloadTask task = new DownloadTask(conetxt);
			task.setTitle(s.getTitle());
			task.setDirName(skinSubDir);
			task.setFileName("temp.zip");
			task.setUrl(s.getDownloadUrl());
			task.setIconRes(android.R.drawable.stat_sys_download);
			// The notification id is the skin id plus 2000, e.g. skin 7 uses 2007.
			task.setNotificationId(id + 2000);
			success = task.download((PendingIntent) null);
			task.cancel();
			if (!success) {
				Log.e(TAG, "download file failed");
				downloading = false;
				return false;
			}

			String installDir = skinDir + "skin" + id;
			String installTempDir;
			boolean toBeInstall = s.isInstalled();
			// An installed skin is unpacked beside the old one in skin<id>_temp, so the old folder
			// stays until unzipping completes; a new skin is unpacked straight into skin<id>.
			if (toBeInstall) {
				installTempDir = skinDir + "skin" + id + "_temp";
			} else {
				// 未安装时直接解压到安装目录
				installTempDir = installDir;
				installDir = null;
			}

			// Leftovers from an earlier attempt are cleared before unzipping.
			File d = new File(installTempDir);
			if (d.exists()) {
				deleteRecursively(d);
			}

			if (!d.mkdirs()) {
				Log.e(TAG, installTempDir + " can't be created");
				downloading = false;
				return false;
			}

			if (listener != null) {
				listener.onInstallStart(s);
			}

			ZipExtractor.unzip(tempFile.getAbsolutePath(), installTempDir);

			boolean installOk = true;
			// Swaps folders: the old folder is deleted, then the temp folder is renamed into its
			// place. Either failure makes the method return false, though onInstallEnd has still
			// been called.
			if (toBeInstall) {
				File f = new File(installDir);
				if (f.exists()) {
					if (!deleteRecursively(f)) {
						Log.d(TAG, "delete fail");
						installOk = false;
					}
				}

				if (!d.renameTo(f)) {
					Log.d(TAG, "rename fail");
					installOk = false;
				}
			}

			if (listener != null) {
				listener.onInstallEnd(s);
			}

			if (!installOk) {
				downloading = false;
				return false;
			}

			// app id 信息
			final int appId = 0;
			final int funid = 0;

			// Download count payload; the skin id is the only value that varies.
			JSONObject statData = new JSONObject();
			statData.put("nAppId", appId);
			statData.put("funId", funid);
			statData.put("skinId", id);

			StringBuilder error = new StringBuilder();
			int ret = HttpUtil.doPost(appContext, statUrl, statData, error);
			// A failed post is only logged; the method still returns true.
			if (ret != 200) {
				Log.e(TAG, "add download count failed code: " + ret);
				Log.e(TAG, error.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			downloading = false;
			return false;
		}

		downloading = false;
		return true;
	}

	/**
	 * A missing or empty file has length 0 and gives null without decoding; decode exceptions and
	 * running out of memory also give null.
	 */
	public static Bitmap loadBitmapFile(String path) {
		try {

			File bf = new File(path);
			if (bf.length() == 0) {
				Log.i(TAG, "loadBitmap " + path + " not exit");
			} else {
				return BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadBitmap" + e.toString());
		} catch (OutOfMemoryError e) {

		}

		return null;
	}

	/**
	 * Converts the list to JSON and lets the data service fill allSkins from it. Each skin in the
	 * list whose id matches and whose non-empty version differs is updated in place under its own
	 * lock and flagged. Returns true only when new skins were reported and allSkins is not empty;
	 * an exception gives false.
	 */
	public synchronized boolean updateSkins(WidgetSkinList skins) {
		boolean updated = false;

		if (skins != null && skins.size() > 0) {
			try {
				AdRepository mDataService = WeatherBackgroundManager
						.getInstance(appContext).getWeatherDataService();
				WidgetSkinList allSkins = new WidgetSkinList();
				boolean hasNewSkins = mDataService.fillFromJson(skins.toJsonArray(), allSkins);

				if (hasNewSkins) {
					Skin newSkin;
					int newSkinId, id;
					for (int i = 0, length = allSkins.size(); i < length; i++) {
						newSkin = (Skin) allSkins.get(i);
						newSkinId = newSkin.getId();
						Log.d(TAG, "new skin: " + newSkin.getTitle() + ": "
								+ newSkin.getVersion());

						for (Skin s : skins) {
							id = s.getId();
							if (id == newSkinId) {
								String latestVersion = newSkin.getVersion();
								if (!TextUtils.isEmpty(latestVersion)
										&& !latestVersion.equals(s.getVersion())) {
									synchronized (s) {
										s.setUpdated(true);
										s.setAuthor(newSkin.getAuthor());
										s.setLatestVersion(newSkin
												.getLatestVersion());
										s.setDescription(newSkin
												.getDescription());
										s.setUpdateTime(newSkin.getUpdateTime()
												.getTime());
										s.setUpdateTime(s
												.getLocalUpdateTime());
										s.setDownloadUrl(newSkin
												.getDownloadUrl());
										s.setName(newSkin.getName());
									}
								}
								break;
							}
						}
					}

					updated = allSkins.size() > 0;

				}
			} catch (Exception e) {
			}
		}

		return updated;
	}

	/** Records the installed skin's folder, path and preview. */
	public static void saveSkin(Skin skin) {
		// Only sets fields on the object; nothing is written to disk.
		prepareSkinPaths(skin);
	}
}
