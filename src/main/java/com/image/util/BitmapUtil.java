package com.image.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The chat's picture work: decode a picked image within the screen's size, turn it as its EXIF says,
 * and write it as JPEG.
 */
public class BitmapUtil {

	/** Writes bitmap to file as a JPEG (quality 80); false when it can't be written. */
	public static boolean saveJpeg(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The degrees (0, 90, 180, 270) that the photo's EXIF orientation turns it by. */
	public static int readExifRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * How many times an image of the options' size is bigger than the screen (at least 1): longSide and
	 * shortSide are its longer and shorter side, matched against the screen's.
	 */
	public static float computeScale(BitmapFactory.Options options, int longSide, int shortSide) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
		int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
		float scale = Math.max((float) longSide / screenLong, (float) shortSide / screenShort);
		return scale > 1f ? scale : 1f;
	}

	/** Decodes the image at uri; unless fullSize, sampled down to about the screen's size. Null when unreadable. */
	public static Bitmap decodeFromUri(Context context, Uri uri, boolean fullSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (!fullSize) {
				options.inJustDecodeBounds = true;
				decode(context, uri, options);
				int longSide = Math.max(options.outWidth, options.outHeight);
				int shortSide = Math.min(options.outWidth, options.outHeight);
				options.inSampleSize = (int) computeScale(options, longSide, shortSide);
				options.inJustDecodeBounds = false;
			}
			return decode(context, uri, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
