/*
 * Link span in the register view's agreement text; a tap opens control frame 1007.
 */
package com.nd.commplatform.account.views;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class RegisterAgreementSpan extends ClickableSpan {

	final NDAccountRegisterView outer;
	RegisterAgreementSpan(NDAccountRegisterView arg) {
		outer = arg;
	}

	@Override
	public void onClick(View v) {
		System.out.println("AgreementSpan");
		UtilControlView.showControlFrame(1007, null);
	}

	/**
	 * Only a fixed blue colour is applied; the default ClickableSpan styling, such as its
	 * underline, is not.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.rgb(0x00, 0x6e, 0xb5));
	}
	
}
