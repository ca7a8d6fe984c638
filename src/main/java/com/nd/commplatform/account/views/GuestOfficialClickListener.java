package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

/**
 * One click handler shared by three controls of the guest view, told apart by identity. The
 * agreement text shows frame 1007 and the register button calls initContent. The login button
 * starts the login flow when fromControlCenter is set, and otherwise opens the login view. The
 * keyboard is hidden first on any click.
 */
class GuestOfficialClickListener implements View.OnClickListener {
    final NDGuestOfficialView ownerView;

    GuestOfficialClickListener(NDGuestOfficialView ndaccountguestofficialview) {
        ownerView = ndaccountguestofficialview;
    }

    public void onClick(View v) {
        UtilControlView.hideKeyboard();
        if (v == ownerView.agreementText)
            UtilControlView.showControlFrame(1007, null);
        else
        if (v == ownerView.registerButton)
            ownerView.initContent();
        else
        if (v == ownerView.loginButton)
            if (ownerView.fromControlCenter)
                UtilControlView.startLoginFlow(ownerView.fromControlCenter);
            else
                NDAccountLoginView.openLoginView();
    }
}
