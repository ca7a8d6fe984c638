/*
 * Stores icon bitmaps as PNG files under root/ndcommplatform_ND/icon/userKey/, each named by the
 * caller's url string. getIcon decodes through a shared, weakly keyed memory map and stamps the
 * file's modified time. removeExpiredIcons later uses that time to delete files over 15 whole days
 * old, and also deletes empty files. Each public method first checks that external storage is
 * mounted. rootPath is set only by initStorage, which the constructor runs.
 */
package com.nd.commplatform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nd.commplatform.entry.NdIcon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class ND2IconPersistence {

	/**
	 * Keys are held weakly, so entries can vanish and lookups then decode the file again.
	 */
	private static WeakHashMap<String, Bitmap> bitmaps = null;

	/**
	 * Decodes at full size with no density scaling. decodeFile gives null for a missing or
	 * unreadable file, and that null is returned.
	 */
	private static Bitmap loadBitmap(String path, int style) {

		Bitmap bitmap = null;

		if (bitmaps == null) {
			bitmaps = new WeakHashMap<String, Bitmap>();
		}

		bitmap = bitmaps.get(path);
		if (bitmap != null) {
			return bitmap;
		}

		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inScaled = false;
			op.inSampleSize = 1;
			op.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, op);
			String pathStr = new String(path);
			bitmaps.put(pathStr, bitmap);

		} catch (Exception ex) {
			return null;
		}

		return bitmap;
	}

	/**
	 * Keeps getIcon from serving a deleted file's bitmap from memory.
	 */
	private static void evictBitmap(String path) {
		if (bitmaps == null) {
			return;
		}
		bitmaps.remove(path);
	}

	private static boolean isStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private String rootPath = null;
	private String userKey = null;
	private static int sequence = 0;

	public ND2IconPersistence(String userKey) {
		this.userKey = userKey;
		initStorage();
	}

	public void initStorage() {
		if (isStorageMounted() == false) {
			return;
		}

		try {
			rootPath = Environment.getExternalStorageDirectory().getPath();
			// Falls back to /sdcard when the platform reports an empty path.
			if (rootPath == null || rootPath.equals("")) {
				rootPath = "/sdcard";
			}
			String dirPath = getIconDirPath();
			File dir = new File(dirPath);
			dir.mkdirs();
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * If the directory can't be listed (File.list gives null) or a middle part isn't an integer,
	 * the exception empties the whole list.
	 */
	public ArrayList<NdIcon> listIcons() {
		if (isStorageMounted() == false) {
			return new ArrayList<NdIcon>();
		}
		String path = getIconDirPath();
		File file = new File(path);

		ArrayList<NdIcon> list = new ArrayList<NdIcon>();
		try {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				if (parseIcon(files[i]) != null) {
					list.add(parseIcon(files[i]));
				}
			}
		} catch (Exception ex) {
			list.clear();
		}

		return list;
	}

	/**
	 * A name such as a_2_b gives url a, style 2 and path b; any other part count gives null.
	 */
	private NdIcon parseIcon(String str) {
		NdIcon icon = null;
		String[] parts = str.split("_");
		if (hasValidParts(parts)) {
			icon = new NdIcon();
			icon.setUrl(parts[0]);
			icon.setStyle(Integer.parseInt(parts[1]));
			icon.setPath(parts[2]);
			icon.setBitmap(null);
		}
		return icon;
	}

	/**
	 * Returns false for a null or empty url, a null bitmap, unmounted storage or an I/O failure.
	 */
	public boolean saveBitmap(String url, Bitmap bitmap) {
		if (url == null || url.length() == 0 || bitmap == null) {
			return false;
		}

		if (isStorageMounted() == false) {
			return false;
		}

		String path = getIconFilePath(url);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	boolean hasValidParts(String[] parts) {
		return parts.length == 3;
	}

	public void removeExpiredIcons() {
		if (isStorageMounted() == false) {
			return;
		}

		String path = getIconDirPath();
		String[] files = new File(path).list();

		if (files == null) {
			return;
		}
		for (String file : files) {
			removeExpiredFile(path, file);
		}
	}

	boolean removeExpiredFile(String path, String file) {
		boolean result = false;
		// Plain concatenation works because the directory path already ends with a separator.
		String filePath = new StringBuilder(path).append(file).toString();
		try {
			File iconFile = new File(filePath);
			if (iconFile.exists() == false) {
				result = true;
				return result;
			}
			if (iconFile.isDirectory()) {
				return false;
			}
			long lastModified = iconFile.lastModified();
			long currentTime = System.currentTimeMillis();
			if (currentTime > lastModified) {
				long delta = currentTime - lastModified;
				// Counts whole days by integer division: 16 days 1 hour gives 16 and the file is
				// deleted, while 15 days 23 hours gives 15 and it stays.
				long days = delta / (1000 * 60 * 60 * 24);
				// icons unused for more than 15 days are removed
				if (days > 15) {
					// deleteIcon rebuilds the same path from the bare name and also evicts the
					// cached bitmap.
					deleteIcon(file);
					result = true;
					return result;
				}
			}
			// Files that pass the age check are still removed when empty.
			if (iconFile.length() <= 0) {
				iconFile.delete();
				return true;
			}
		} catch (Exception ex) {
			return false;
		}

		return result;
	}

	/**
	 * An absent file counts as success; otherwise the File.delete result is returned.
	 */
	public boolean deleteIcon(String url) {
		boolean result = false;
		if (isStorageMounted() == false) {
			return result;
		}

		String path = getIconFilePath(url);
		try {
			File file = new File(path);
			if (file.exists()) {
				result = file.delete();
				evictBitmap(path);
			} else {
				result = true;
			}
		} catch (Exception e) {
			return false;
		}

		return result;
	}

	public Bitmap getIcon(String url, int style) {
		if (isStorageMounted() == false) {
			return null;
		}

		Bitmap bitmap = null;
		String path = getIconFilePath(url);
		try {
			bitmap = loadBitmap(path, style);
			File file = new File(path);
			// Resetting the modified time postpones this icon's expiry in removeExpiredFile.
			file.setLastModified(System.currentTimeMillis());
		} catch (Exception e) {
		}
		return bitmap;
	}

	private String getIconDirPath() {
		StringBuilder sb = new StringBuilder(100);

		return sb.append(rootPath).append(File.separator)
				.append("ndcommplatform_ND/icon").append(File.separator)
				.append(userKey).append(File.separator).toString();
	}

	private String getIconFilePath(String filename) {
		StringBuilder sb = new StringBuilder(100);

		return sb.append(rootPath).append(File.separator)
				.append("ndcommplatform_ND/icon").append(File.separator)
				.append(userKey).append(File.separator).append(filename)
				.toString();
	}

}
