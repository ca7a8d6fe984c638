/*
 * Converts dp to pixels with the display density, rounding by adding 0.5 and then truncating: 3dp
 * at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

 
	public static int scaleAndRound(float dimension, float scale) {
		int value = (int)(dimension * scale + 0.5f);
		return value;
	}

	public static int dpToPx(Context context, float dp) {

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return scaleAndRound(dp, metrics.density);
	}

}
