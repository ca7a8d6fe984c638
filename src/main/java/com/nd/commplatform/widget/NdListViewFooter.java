/*
 * List footer with a loading spinner that is found after inflation and toggled by setLoading.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.commplatform.r.R;

public class NdListViewFooter extends RelativeLayout {
	private ProgressBar loadingBar;
	
	public NdListViewFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdListViewFooter(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
	}
	
	private void initViews() {
		loadingBar = (ProgressBar)findViewById(R.id.nd_footer_more_loading);
	}
	
	public void setLoading(boolean visible) {
		// INVISIBLE rather than GONE keeps the spinner's space, so the footer's height stays the
		// same whether loading or not.
		int visibility = visible ? VISIBLE : INVISIBLE;
		loadingBar.setVisibility(visibility);
	}
}
