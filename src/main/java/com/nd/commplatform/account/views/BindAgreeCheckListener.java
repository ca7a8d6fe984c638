/*
 * Mirrors the agreement check box of NDAccountBindRegisterView onto that view's title-bar right
 * button, then asks the outer frame to redraw its bar.
 */
package com.nd.commplatform.account.views;

import android.widget.CompoundButton;

class BindAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NDAccountBindRegisterView ownerView;

	BindAgreeCheckListener(NDAccountBindRegisterView view) {
		ownerView = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.ownerView.rightButtonVisible = isChecked;
        this.ownerView.requestOuterRefresh();
	}
}
