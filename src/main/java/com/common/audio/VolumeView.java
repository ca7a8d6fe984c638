/*
 * Volume meter that draws one of seven bitmaps, amp1 to amp7, picked by level 0 to 6. setVolume
 * scales a reading against a running minimum and maximum, then requests a redraw. The range starts
 * at 0 to 10000 and only widens. onDraw places the bitmap lower the smaller the level.
 */
package com.common.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.allcommon.R;

import java.util.ArrayList;

public class VolumeView extends View {

	/**
	 * Only grows, so one loud sample lowers the level of every later, quieter one.
	 */
	private double maxVolume = 10000;
	private double minVolume = 0;
	int level = 0;
	ArrayList<Bitmap> levelBitmaps = new ArrayList<Bitmap>();
	Context context = null;
	int bitmapTop = 0;
	int padding = 0;

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps(context);
	}

	public VolumeView(Context context) {
		this(context, null);
		loadBitmaps(context);
	}

	public void loadBitmaps(Context context)
	{
		this.context = context;
		levelBitmaps.add(decodeBitmap(R.drawable.amp1));
		levelBitmaps.add(decodeBitmap(R.drawable.amp2));
		levelBitmaps.add(decodeBitmap(R.drawable.amp3));
		levelBitmaps.add(decodeBitmap(R.drawable.amp4));
		levelBitmaps.add(decodeBitmap(R.drawable.amp5));
		levelBitmaps.add(decodeBitmap(R.drawable.amp6));
		levelBitmaps.add(decodeBitmap(R.drawable.amp7));
	}

	public Bitmap decodeBitmap(int resId)
	{
		Bitmap bitmap = null;
		// On a RuntimeException it requests a garbage collection and returns null.
		try
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		catch (RuntimeException e)
		{
			System.gc();
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Keeps the index within the seven loaded bitmaps.
		if (level >= 6)
			level = 6;
		if (level != -1){
			// Level 6 gives 153 - 138 - 15 = 0, the top; level 0 gives 138.
			bitmapTop = 153 - level * 23 - 15;
		canvas.drawBitmap(levelBitmaps.get(level), 0, bitmapTop, null);
		}

	}

	public void setVolume(double volume)
	{
		if (volume < minVolume){
			minVolume = volume;
		}
		if (volume > maxVolume)
			maxVolume = volume;

		if (maxVolume - minVolume > 0)
			level = (int) ((volume - minVolume) / (maxVolume - minVolume) * 6);
		else
			level = 6;
		invalidate();
	}
}
