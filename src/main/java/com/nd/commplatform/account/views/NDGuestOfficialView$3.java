package com.nd.commplatform.account.views;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.NDProcessResult;

class NDGuestOfficialView$3 extends NdCallbackListener {
	final NDGuestOfficialView ownerView;
	private final Context context;
	private final boolean fromControlCenter;

	NDGuestOfficialView$3(final NDGuestOfficialView view, final Context context, final boolean fromControlCenter) {
		super();
		ownerView = view;
		this.context = context;
		this.fromControlCenter = fromControlCenter;
	}

	@Override
	public void onResult(final int ret, final Object data) {
        this.ownerView.updateShowCount(false);
        if(ret == 0) {
            GuestLoginUtil.saveGuestUin(this.context);
            this.ownerView.initContent();
        } else {
            this.ownerView.registerButton.setEnabled(true);
            NDProcessResult.putResult(1, -12);
            GuestLoginUtil.deleteGuestUin(this.context);
            UtilControlView.startLogin(this.context, this.fromControlCenter, "");
        }
	}
}
