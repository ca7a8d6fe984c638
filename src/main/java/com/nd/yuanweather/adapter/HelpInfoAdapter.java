package com.nd.yuanweather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * One page per help picture: each page shows the asset image at that path. The array is held as
 * given, so a caller sorting it afterwards changes the page order.
 */
public class HelpInfoAdapter extends PagerAdapter {
	private final Context context;
	private final String[] assetPaths;
	private final Bitmap[] bitmaps;

	public HelpInfoAdapter(Context context, String[] assetPaths) {
		this.context = context;
		this.assetPaths = assetPaths;
		this.bitmaps = new Bitmap[assetPaths.length];
	}

	@Override
	public int getCount() {
		return assetPaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (bitmaps[position] == null) {
			try {
				InputStream in = context.getAssets().open(assetPaths[position]);
				bitmaps[position] = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
			}
		}
		imageView.setImageBitmap(bitmaps[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Frees the decoded pictures. */
	public void release() {
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
			bitmaps[i] = null;
		}
	}
}
