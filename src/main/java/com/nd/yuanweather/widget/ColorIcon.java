/*
 * A ColorDrawable whose getColor and getPointColor both return the colour passed to the
 * constructor, kept in its own final field.
 */
package com.nd.yuanweather.widget;

import android.graphics.drawable.ColorDrawable;

/**
 * 曲线上的圆点图标：只有颜色，曲线把它画成一个该颜色的点
 */
public class ColorIcon extends ColorDrawable {
	private final int color;

	public ColorIcon(int color) {
		super(color);
		this.color = color;
	}

	@Override
	public int getColor() {
		return color;
	}

	public int getPointColor() {
		return color;
	}
}
