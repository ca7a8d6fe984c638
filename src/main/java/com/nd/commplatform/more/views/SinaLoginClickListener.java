/*
 * Click listener that holds a login settings view; its onClick runs no statements.
 */
package com.nd.commplatform.more.views;

import android.view.View;

class SinaLoginClickListener implements View.OnClickListener {
	final NDMoreSetOtherLoginSinaView sinaLoginView;
	
	SinaLoginClickListener(NDMoreSetOtherLoginSinaView v) {
		this.sinaLoginView = v;
	}
	
	@Override
	public void onClick(View v) {
	}
}
