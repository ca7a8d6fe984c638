/*
 * Empty-list placeholder that shows either a loading message or a no-data message in one of two
 * TextViews, hiding the other. The TextViews are looked up in onFinishInflate, so the view must
 * come from a layout holding both ids before either show method is called.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

/**
 * 加载列表空白页面
 *
 */
public class NdListBlankView extends RelativeLayout {
	private TextView noDataText;
	private TextView loadingText;

	public NdListBlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdListBlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdListBlankView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		loadingText = (TextView)findViewById(R.id.nd_empty_listview_txt);
		noDataText = (TextView)findViewById(R.id.nd_empty_listview_no_data_txt);
	}
	
	/**
	 * Leaves the background set by the last showLoading call.
	 */
	public void showNoDataText(int strId) {
		loadingText.setVisibility(View.GONE);
		
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(strId);
	}

	public void showLoading(int bgId) {
		applyState(R.string.nd_list_item_loading, bgId);
	}

	private void applyState(int strId, int bgId) {
		setBackgroundResource(bgId);
		
		loadingText.setVisibility(View.VISIBLE);
		
		noDataText.setVisibility(View.GONE);
		loadingText.setText(strId);
	}

}
