package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;

class NDAccountRegisterView$4 extends NdCallbackListener<String> {
	final NDAccountRegisterView ownerView;

	NDAccountRegisterView$4(final NDAccountRegisterView view) {
		super();
		ownerView = view;
	}

	@Override
	public void onResult(final int ret, final String account) {
        ownerView.updateShowCount(false);
        if(ret == 0) {
            NDAccountRegisterView.savedAccount = account;
            if(ownerView.accountInput.getText().toString().length() == 0) {
            	ownerView.accountInput.setText(account);
            }
        }
	}
}
