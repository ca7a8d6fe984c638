/*
 * Keeps the register view's agreementChecked flag in step with the checkbox and refreshes the
 * submit state after setting it.
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.nd.commplatform.r.R;

class RegisterAgreementCheckListener implements OnCheckedChangeListener {

	final NDAccountRegisterView outer;
	
	RegisterAgreementCheckListener(NDAccountRegisterView arg) {
		outer = arg;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.agreementChecked = isChecked;
		outer.refreshSubmitState();
		// When unchecked, the complete button becomes INVISIBLE rather than GONE, so it keeps its
		// space in the layout.
		outer.findViewById(R.id.nd_account_register_complete).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
	}
}
