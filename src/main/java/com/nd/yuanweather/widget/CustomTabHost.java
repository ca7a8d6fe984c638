/*
 * Forwards window focus changes only while a current tab view exists, and prints and swallows any
 * exception raised while doing so.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		
		//没有当前页面时不分发，异常也忽略
		try {
			if(getCurrentView() != null)
				super.dispatchWindowFocusChanged(hasFocus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
