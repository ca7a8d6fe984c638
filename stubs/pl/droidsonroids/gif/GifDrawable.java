/*
 * Stand-in for android-gif-drawable's GifDrawable (its AAR decodes through a native
 * Android library that the host's JVM can't load): shows the GIF's first frame,
 * decoded by Android's BitmapFactory; it does not animate.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(String filePath) throws IOException {
		super(null, decode(BitmapFactory.decodeFile(filePath), filePath));
	}

	public GifDrawable(AssetManager assets, String assetName) throws IOException {
		super(null, decode(open(assets, assetName), assetName));
	}

	private static Bitmap open(AssetManager assets, String assetName) throws IOException {
		try (InputStream in = assets.open(assetName)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static Bitmap decode(Bitmap bitmap, String name) throws IOException {
		if (bitmap == null) {
			throw new IOException("not an image: " + name);
		}
		return bitmap;
	}

	public void recycle() {
		if (getBitmap() != null) {
			getBitmap().recycle();
		}
	}
}
