/*
 * Click handler for the bind-register view. For any clicked view it asks the control center to
 * show frame 1007 with no argument.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class BindRegisterBackListener implements View.OnClickListener {
    final NDAccountBindRegisterView ownerView;

    BindRegisterBackListener(NDAccountBindRegisterView ndaccountbindregisterview) {
        ownerView = ndaccountbindregisterview;
    }

    public void onClick(View v) {
        UtilControlView.showControlFrame(1007, null);
    }
}
