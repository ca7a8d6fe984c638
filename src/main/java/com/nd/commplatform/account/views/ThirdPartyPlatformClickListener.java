/*
 * Opens a login frame for the tapped third-party platform button. The button's tag must be an
 * NdThirdPartyPlatform, or the cast throws. It is sent as the "platform" extra of a 4002 message,
 * to frame 1008 for type 1 and to frame 1012 for any other type.
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdPartyPlatform;

class ThirdPartyPlatformClickListener implements OnClickListener {

	final NDAccountOtherLoginView outer;

	ThirdPartyPlatformClickListener(NDAccountOtherLoginView arg) {
		outer = arg;
	}

	@Override
	public void onClick(View v) {
		ContentMessage message = new ContentMessage(4002);
		message.putExtra("platform", v.getTag());
		if (((NdThirdPartyPlatform) v.getTag()).getType() == 1) {
			UtilControlView.showControlFrame(
					1008, message);
		} else {
			UtilControlView.showControlFrame(
					1012, message);
		}
	}
}
