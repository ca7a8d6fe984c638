/*
 * A LinearLayout that, after its normal size handling, passes each new and old width and height to
 * an optional SharePositionListener; SNSEditWeiBo uses this to fade the image preview when the
 * layout shrinks.
 */
package com.nd.yuanweather.snsshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout{
	 private SharePositionListener sizeListener;
	 
	 public ResizeLayout(Context context) {
		 super(context);
	 }
	 
	 /**
	  * 设置尺寸变化的监听器
	  * @param listener
	  */
	 public void setSizeChangedListener(SharePositionListener listener) {
		 sizeListener = listener;
	 }
	 
	 public ResizeLayout(Context context, AttributeSet attrs) {
		 super(context, attrs);
	 }
 
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(w, h, oldw, oldh);
		 if (sizeListener != null) {
			 sizeListener.onPositionChanged(w, h, oldw, oldh);
 		 }
	 }
 }
