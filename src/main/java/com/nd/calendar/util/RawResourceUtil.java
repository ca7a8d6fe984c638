/*
 * Static helpers that move bytes between raw resources, streams and files, delete files, and hand
 * an APK to the system installer. The copy methods funnel into copy, which writes a stream into a
 * target file. The read methods funnel into readAll, which collects a stream into memory. Both
 * take over the stream they are given and close it. Failures come back as false or null rather
 * than as exceptions.
 */
package com.nd.calendar.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

/**
 * File helpers: raw resources, copies, reads and writes, deletion, and APK install.
 */
public final class RawResourceUtil {
	private RawResourceUtil() {
	}

	/**
	 * Creates missing parent folders first, then streams in 8 KB blocks. The finally block closes
	 * the input even when opening the output fails, so callers must not reuse the stream. An
	 * IOException prints its stack trace and yields false.
	 */
	private static boolean copy(InputStream in, File to) {
		OutputStream out = null;
		try {
			File dir = to.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static boolean copyRawResource(Context context, int resId, File to) {
		// The resource stream is closed by copy; an id with no resource throws
		// Resources.NotFoundException, which is unchecked and not caught here.
		return copy(context.getResources().openRawResource(resId), to);
	}

	/** Text of res/raw/&lt;name&gt; in UTF-8, or null when there is none. */
	public static String readRawText(Context context, String name) {
		// getIdentifier returns 0 when no raw resource has that name, hence the null.
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (id == 0) {
			return null;
		}
		try {
			return new String(readAll(context.getResources().openRawResource(id)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Closes the stream in finally whether reading succeeds or throws, so the caller hands over
	 * ownership.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static byte[] readBytes(File f) {
		try {
			// A missing or unreadable file raises FileNotFoundException, an IOException, and so
			// returns null.
			return readAll(new FileInputStream(f));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeBytes(byte[] b, File f) {
		OutputStream out = null;
		try {
			// Replaces any existing content; unlike copy, it creates no parent folders, so a
			// missing folder gives false.
			out = new FileOutputStream(f);
			out.write(b);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static boolean writeToFile(String content, File f) {
		try {
			// UnsupportedEncodingException is an IOException, which is why this catch compiles.
			return writeBytes(content.getBytes("UTF-8"), f);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFile(File from, File to) {
		try {
			return copy(new FileInputStream(from), to);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFile(String from, String to) {
		return copyFile(new File(from), new File(to));
	}

	/** Copies the files of from (and its folders) into to. */
	public static boolean copyDirectory(File from, File to) {
		// listFiles gives null when from is not a directory or can't be listed, which returns
		// false before anything is created.
		File[] list = from.listFiles();
		if (list == null) {
			return false;
		}
		to.mkdirs();
		boolean ok = true;
		for (File f : list) {
			File t = new File(to, f.getName());
			// &= does not short-circuit, so every entry is still tried after a failure. For
			// example, with three files where the second fails, the third is still copied but the
			// result is false.
			ok &= f.isDirectory() ? copyDirectory(f, t) : copyFile(f, t);
		}
		return ok;
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean deleteRecursively(File f) {
		// Children go first because File.delete fails on a non-empty directory; the result reports
		// only whether f itself was deleted.
		File[] list = f.listFiles();
		if (list != null) {
			for (File c : list) {
				deleteRecursively(c);
			}
		}
		return f.delete();
	}

	/** The installed package's info, or null when it isn't installed. */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 ask for no extra details; any exception, such as NameNotFoundException,
			// becomes null.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Hands the APK file to the system installer. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
