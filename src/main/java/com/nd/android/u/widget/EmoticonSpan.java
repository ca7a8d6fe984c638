/*
 * Gives emoticon images their own ImageSpan subtype; all arguments pass straight to ImageSpan.
 */
package com.nd.android.u.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {
	public EmoticonSpan (Drawable d, String source, int verticalAlign) {
		super(d, source, verticalAlign);
	}
}
