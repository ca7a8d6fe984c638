package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;

/**
 * Continues registration after logout, carrying the form values captured before logout.
 */
class NDAccountRegisterView$6 extends NdCallbackListener {
	final NDAccountRegisterView ownerView;
	private final String account;
	private final String password;
	private final String nickname;
	private final NdCallbackListener listener;

	NDAccountRegisterView$6(final NDAccountRegisterView view, final String account, final String password, final String nickname, final NdCallbackListener listener) {
		super();
		ownerView = view;
		this.account = account;
		this.password = password;
		this.nickname = nickname;
		this.listener = listener;
	}

	@Override
	public void onResult(final int ret, final Object data) {
		ownerView.removeListeners(3);
        NdCommplatformSdk.getInstance().initTransportAisle(ownerView.getContext(), 
                new NDAccountRegisterView$6$1(this, account, password, nickname, listener));
	}
}
