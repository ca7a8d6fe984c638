/*
 * Shows one asset image per page and keeps each decoded Bitmap by position, so paging back reuses
 * it instead of decoding again. Destroying a page only removes its view. release recycles every
 * cached bitmap and empties the cache.
 */
package com.nd.yuanweather.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 帮助页：每页显示一张assets中的图片，release时回收已解码的图片
 */
public class HelpInfoAdapter extends PagerAdapter {
	private final Activity activity;
	private final String[] assetPaths;
	private final Bitmap[] bitmaps;

	public HelpInfoAdapter(Activity activity, String[] assetPaths) {
		this.activity = activity;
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
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A failed decode leaves the slot null, so the page is blank and the next instantiation of
		// that position tries again.
		if (bitmaps[position] == null) {
			try {
				InputStream in = activity.getAssets().open(assetPaths[position]);
				bitmaps[position] = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		image.setImageBitmap(bitmaps[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The bitmap stays cached for when this position is shown again.
		container.removeView((View) object);
	}

	public void release() {
		for (int i = 0; i < bitmaps.length; i++) {
			// The isRecycled check lets release run twice. Drawing a recycled Bitmap fails, so
			// call release only when no page still shows one.
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
			// Nulling the slot makes a later instantiateItem decode the image again.
			bitmaps[i] = null;
		}
	}
}
