package com.nd.commplatform.account.views;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;

class NDGuestOfficialView$2 extends NdCallbackListener<Object> {
	final NDGuestOfficialView ownerView;

	NDGuestOfficialView$2(final NDGuestOfficialView view) {
		super();
		ownerView = view;
	}

	@Override
	public void onResult(final int ret, final Object data) {
       ownerView.updateShowCount(false);
       BindPhoneFlow.setSearching(false);
       if(ret == 0) {
           NDProcessResult.putResult(1, -31);
           NDProcessResult.putResult(3, -31);
           if(ownerView.fromControlCenter) {
               UtilControlView.refreshControlCenter(true);
           } else {
               UtilControlView.showPreview((ContentMessage)null);
           }
       } else if(ret == -26002) {
           Context context = this.ownerView.getContext();
           ownerView.retryGuestLogin(GuestLoginUtil.readGuestUin(context), context, ownerView.fromControlCenter);
       } else {
           HttpToast.a(this, this.ownerView.getContext(), ret);
           // Other codes show a toast and re-enable register.
           ownerView.registerButton.setEnabled(true);
       }
	}
}
