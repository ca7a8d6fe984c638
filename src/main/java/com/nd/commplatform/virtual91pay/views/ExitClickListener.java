/*
 * Handler for the success view's exit link; it destroys the control center without checking for a
 * pending internal payment, unlike the left button and the back key.
 */
package com.nd.commplatform.virtual91pay.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class ExitClickListener implements View.OnClickListener {
	final ND91PaySuccessView outerView;

	ExitClickListener(ND91PaySuccessView parent) {
		this.outerView = parent;
	}

	@Override
	public void onClick(View v) {
		UtilControlView.destroyControlCenter();
	}
}
