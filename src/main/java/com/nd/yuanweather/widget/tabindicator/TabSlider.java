/*
 * A thin strip holding one coloured indicator view, one slot of the strip wide, which slides
 * between slots with a 300 ms translation.
 */
package com.nd.yuanweather.widget.tabindicator;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class TabSlider extends LinearLayout {  
	
	private int currentPosition;
	private int tabCount = 3; 
	
	private Animation.AnimationListener animationListener ;
	private View indicatorView ;
	
	public TabSlider(Context context, int color) {
		super(context);	
		indicatorView = new View(getContext());
		addView(indicatorView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		indicatorView.setBackgroundColor(color);
		tabCount = (int)getWeightSum();
	}
	
	public void slideTo(int position){
		// Offsets are whole indicator widths. With a 120 px indicator, moving from slot 0 to slot
		// 2 translates from 0 to 240 px, and fill-after keeps it at the end position.
		int width = indicatorView.getWidth();
        Animation animation = new TranslateAnimation(
				width * currentPosition,
				width * position, 
				0f,
				0);
        currentPosition = position;
        animation.setFillAfter(true);		
		animation.setDuration(300);			
		indicatorView.startAnimation(animation);
		animation.setAnimationListener(animationListener);
	}
	
	public void setTabCount(int count){
		tabCount = count;
		setWeightSum(tabCount);
		requestLayout();
	}
}
