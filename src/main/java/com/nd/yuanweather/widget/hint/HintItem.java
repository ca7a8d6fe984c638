/*
 * Data for one hint: its anchor, and the anchor's window bounds that HintBuilder fills in. It also
 * holds the text and its paint, the arrow's corner and placement, and pixel offsets that
 * HintOverlay adds when drawing.
 */
package com.nd.yuanweather.widget.hint;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class HintItem {
	View anchor;
	public HintOverlay host;
	String text;
	int left;
	int top;
	int width;
	int height;
	ArrowPosition position;
	float rotation;
	Corner corner;
	Paint textPaint;
	public int textOffsetY;
	public int textOffsetX;
	public int arrowOffsetX;
	public int arrowOffsetY;

	HintItem() {
	}
	
	public void attach(HintOverlay overlay) {
		host = overlay;
	}

	public static float measureText(Paint paint, String text) {
		return paint.measureText(text);
	}

	public static int dpToPx(float dp) {
		// Uses the system display metrics and truncates, so 20 dp at density 1.5 gives 30 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, Resources.getSystem().getDisplayMetrics());
		return px;
	}

	public static Paint defaultTextPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(dpToPx(20.0f));
		paint.setAntiAlias(true);
		return paint;
	}
}
