/*
 * Links the guest view's register button to the agreement checkbox: checking enables and shows it,
 * and unchecking disables it and removes it from the layout (GONE).
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class GuestAgreementCheckListener implements OnCheckedChangeListener {
	
	final NDGuestOfficialView outer;
	
	GuestAgreementCheckListener(NDGuestOfficialView arg) {
		outer = arg;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.registerButton.setEnabled(isChecked);
		outer.refreshSubmitState();
		outer.registerButton.setVisibility(isChecked ? View.VISIBLE
				: View.GONE);
	}
}
