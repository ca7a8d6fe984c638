/*
 * Shows a temperature string followed by a degree sign, which can be drawn at its own absolute
 * text size. The sizes and colour are set through the setters and take effect on the next
 * setTemperature. The main size is applied to the whole view, and the unit size is applied as a
 * span over the sign only.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 温度显示：大号数字加小号的“°”单位
 */
public class TempTextView extends TextView {
	private static final String UNIT = "°";
	private String temperature = "";
	private float tempTextSize;
	private int unitTextSize;

	public TempTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTempTypeface(Typeface typeface) {
		setTypeface(typeface);
	}

	public void setTempTextSize(float size) {
		tempTextSize = size;
	}

	public void setUnitTextSize(int size) {
		unitTextSize = size;
	}

	public void setTempColor(int color) {
		setTextColor(color);
	}

	public String getTemperature() {
		return temperature;
	}

	/** An empty value shows nothing; "N/A" shows without the unit. */
	public void setTemperature(String temp) {
		temperature = temp == null ? "" : temp;
		// A size of 0, the default, leaves the view's own text size untouched. A set size is read
		// as pixels.
		if (tempTextSize > 0) {
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tempTextSize);
		}
		// These cases get no degree sign, so a null, empty or unavailable reading shows no stray
		// unit.
		if (temperature.length() == 0 || "N/A".equals(temperature)) {
			setText(temperature);
			return;
		}
		SpannableString text = new SpannableString(temperature + UNIT);
		if (unitTextSize > 0) {
			// The span covers just the one appended character: from temperature.length() to the
			// end. "23" gives a span over index 2 to 3.
			text.setSpan(new AbsoluteSizeSpan(unitTextSize), temperature.length(), text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}
}
