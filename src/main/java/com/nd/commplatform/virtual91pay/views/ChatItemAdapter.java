/*
 * Click handler shared by the success view's hidden right button and its consumes link; both open
 * the same control frame.
 */
package com.nd.commplatform.virtual91pay.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class ChatItemAdapter implements View.OnClickListener {
	final ND91PaySuccessView outerView;

	ChatItemAdapter(ND91PaySuccessView parent) {
		outerView = parent;
	}

	@Override
	public void onClick(View v) {
		// opens the consume records view
		UtilControlView.showControlFrame(1107, null);
	}
}
