/*
 * Opens control frame 1112 when the records view's recharges button is clicked and frame 1107 when
 * its consumes button is clicked; clicks on any other view do nothing.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class RecordsClickListener implements View.OnClickListener {
	final NDMoreRecordsView recordsView;

	RecordsClickListener(NDMoreRecordsView v) {
		this.recordsView = v;
	}

	@Override
	public void onClick(View v) {
		if (v == recordsView.rechargesButton) {
			UtilControlView.showControlFrame(1112, null);
		} else if (v == recordsView.consumesButton) {
			UtilControlView.showControlFrame(1107, null);
		}
	}
}
