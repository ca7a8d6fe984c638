package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;

class NDAccountRegisterView$5 extends NdCallbackListener<Object> {
	final NDAccountRegisterView ownerView;

	NDAccountRegisterView$5(final NDAccountRegisterView view) {
		super();
		ownerView = view;
	}

	@Override
	public void onResult(final int ret, final Object data) {
        ownerView.removeListeners(2);
        ownerView.updateShowCount(false);
        if(ret == 0) {
            NDAccountRegisterView.savedAccount = null;
            NDProcessResult.putResult(1, ret);
            NDProcessResult.putResult(3, ret);
            UtilControlView.destroyControlCenter();
        } else {
            HttpToast.a(this, this.ownerView.getContext(), ret);
            ownerView.findViewById(R.id.nd_account_register_complete).setEnabled(true);
            NDProcessResult.putResult(1, -12);
        }
	}
}
