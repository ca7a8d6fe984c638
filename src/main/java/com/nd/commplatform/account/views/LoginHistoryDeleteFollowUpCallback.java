/*
 * Completes the logout started by LoginHistoryDeleteCallback. Whatever the result, it lowers the
 * login view's show count and posts -12 under result key 1.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.NDProcessResult;

class LoginHistoryDeleteFollowUpCallback extends NdCallbackListener<Object> {
    final LoginHistoryDeleteCallback ownerCallback;

    LoginHistoryDeleteFollowUpCallback(LoginHistoryDeleteCallback loginhistorydeletecallback) {
        ownerCallback = loginhistorydeletecallback;
    }

    @Override
    public void onResult(int result, Object obj) {
        ownerCallback.ownerAdapter.ownerView.updateShowCount(false);
        NDProcessResult.putResult(1, -12);
    }
}
