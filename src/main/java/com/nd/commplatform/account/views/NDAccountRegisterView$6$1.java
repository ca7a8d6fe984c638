package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;

/**
 * Final step after logout and transport init.
 */
class NDAccountRegisterView$6$1 extends NdCallbackListener {
	final NDAccountRegisterView$6 ownerView;
	private final String account;
	private final String password;
	private final String nickname;
	private final NdCallbackListener listener;

	NDAccountRegisterView$6$1(final NDAccountRegisterView$6 view, final String account, final String password, final String nickname, final NdCallbackListener listener) {
		super();
		ownerView = view;
		this.account = account;
		this.password = password;
		this.nickname = nickname;
		this.listener = listener;
	}

	@Override
	public void onResult(final int ret, final Object data) {
		ownerView.ownerView.doRegister(this.account, this.password, this.nickname, this.listener);
	}
}
