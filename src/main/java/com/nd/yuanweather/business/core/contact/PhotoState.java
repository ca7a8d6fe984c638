package com.nd.yuanweather.business.core.contact;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 头像加载器信息对象
 *
 */
class PhotoState {
	/**
	 * States go NOT_LOADED, LOADING, SPECIFIED; applyCached resets to NOT_LOADED once a bitmap is
	 * reclaimed.
	 */
	public static final int NOT_LOADED = 0;
	public static final int LOADING = 1;
	public static final int SPECIFIED = 2;

	/**
	 * The current state of the photo associated with this ImageView.
	 * Possible value are {@link #NOT_LOADED}, {@link #LOADING}, {@link #SPECIFIED}.
	 */
	int state;

	/**
	 * The photo referenced by this ImageView.  Valid when the state is
	 * set to {@link #SPECIFIED}. 
	 */
	SoftReference<Bitmap> bitmap;
}
