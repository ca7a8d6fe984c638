/*
 * Draws a black top strip with a logo image on the left and a close image on the right. Tapping
 * the close image calls `UtilControlView.destroyControlCenter`. Both constructors take an
 * `AttributeSet`. No image is assigned to the logo here.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;

public class NdTopBar extends RelativeLayout {
	private ImageView logoView;
	private ImageView closeButton;
	
	public NdTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NdTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setBackgroundResource(R.color.nd_black);
		logoView = new ImageView(super.getContext());
		// `FIT_XY` stretches whatever image is later put in the logo view to fill the view's
		// bounds.
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams r1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		r1.addRule(ALIGN_PARENT_LEFT); r1.addRule(CENTER_VERTICAL);
		addView(logoView, r1);

		closeButton = new ImageView(super.getContext());
		LayoutParams r2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		r2.addRule(ALIGN_PARENT_RIGHT); r2.addRule(CENTER_VERTICAL);
		addView(closeButton, r2);
		closeButton.setImageResource(R.drawable.nd_close);
		// `CENTER_CROP` scales the close icon to cover the view, cropping any overflow.
		closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The whole close image is the touch target, and its only action is tearing down the
		// control center.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilControlView.destroyControlCenter();
			}
		});
	}
}
