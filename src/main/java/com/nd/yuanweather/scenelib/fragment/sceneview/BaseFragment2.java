/*
 * Base for the scene sub-pages: subclasses inflate the root view that setVisible shows or hides,
 * and here the state hooks do nothing.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.os.Bundle;
import android.view.View;

//子页面的基类
public class BaseFragment2
{
	public void setVisible(boolean visible) {
		view.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	protected View view;//子页面的根布局
	
	public void saveState(Bundle icicle){
		
	}
	
	public void restoreState(Bundle in){
		
	}
}
