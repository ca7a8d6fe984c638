/*
 * Paints a backdrop behind this layout's children through a BackdropPainter that is kept in step
 * with the view size, unless background mode was 0 when the layout was built.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.yuanweather.core.WeatherDataManager;

public class BkFrameLayout extends FrameLayout {

	BackdropPainter backdrop = null;
	private boolean skipDraw = false;
	
	public BkFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//开启ondraw函数的执行
		setWillNotDraw(false);
		
		backdrop = new BackdropPainter(context);
		// The mode is read only once, so changing the background mode later does not affect a
		// layout that already exists.
		skipDraw = (WeatherDataManager.getInstance(context).getBackgroundMode() == 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(skipDraw) return;
		backdrop.draw(canvas, getMeasuredWidth(), getMeasuredHeight(), 0, 0);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		backdrop.setSize(w, h);
	}

}
