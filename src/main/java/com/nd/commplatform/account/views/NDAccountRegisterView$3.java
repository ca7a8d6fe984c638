package com.nd.commplatform.account.views;

import com.nd.commplatform.widget.NdFrameInnerContent.OnInvisibleListener;

class NDAccountRegisterView$3 implements OnInvisibleListener {
	final NDAccountRegisterView ownerView;

	NDAccountRegisterView$3(final NDAccountRegisterView view) {
		ownerView = view;
	}

	@Override
	public void onInvisible(final int depth) {
        // Only at depth 1 are queued messages with this what code removed and the handler
        // reference cleared.
        if(depth == 1 && this.ownerView.handler != null) {
            this.ownerView.handler.removeMessages(31314341);
            this.ownerView.handler = null;
        }
	}
}
