package com.nd.commplatform.account.views;

import android.view.KeyEvent;
import android.widget.TextView;

class NDAccountRegisterView$2 implements TextView.OnEditorActionListener {
	final NDAccountRegisterView ownerView;

	NDAccountRegisterView$2(final NDAccountRegisterView view) {
		ownerView = view;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        this.ownerView.passwordInput.setFocusable(true);
        this.ownerView.passwordInput.requestFocus();
        return true;
	}
}
