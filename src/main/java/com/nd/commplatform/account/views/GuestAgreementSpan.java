/*
 * Clickable link span in the guest view's agreement text; a tap opens control frame 1007 with no
 * message.
 */
package com.nd.commplatform.account.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class GuestAgreementSpan extends ClickableSpan {

	final NDGuestOfficialView outer;

	GuestAgreementSpan(NDGuestOfficialView arg) {
		outer = arg;
	}

	@Override
	public void onClick(View v) {
		System.out.println("AgreementSpan");
		UtilControlView.showControlFrame(1007, null);
	}

	/**
	 * Only the colour is set to blue; the default ClickableSpan link styling, such as its
	 * underline, is not applied.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(android.graphics.Color.BLUE);
	}
	
}
