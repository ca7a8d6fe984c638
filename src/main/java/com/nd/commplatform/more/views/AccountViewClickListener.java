/*
 * Routes taps on the account settings screen to SDK calls or to control frames. Each branch checks
 * the clicked view by identity against a field of the owning NDMoreAccountView, so those fields
 * must be the same instances this listener was set on.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberView;
import com.nd.commplatform.phone.views.NDPhoneUnbindNumberView;
import com.nd.commplatform.util.BindPhoneLocalUtil;

class AccountViewClickListener implements View.OnClickListener {

    final NDMoreAccountView accountView;

    AccountViewClickListener(NDMoreAccountView accountView) {
        this.accountView = accountView;
    }

    public void onClick(View v) {
        // The check box has already toggled by the time onClick runs, so its current state is the
        // new auto-login value.
        if (v == accountView.autoLoginCheck) {
            boolean isChecked = accountView.autoLoginCheck.isChecked();
            NdCommplatformSdk.getInstance().setAutoLogin(isChecked, accountView.getContext());
        } else if (v == accountView.passwordView) {
            if (NdCommplatformSdk.getInstance().isLogEnabled()) {
                UtilControlView.showControlFrame(1109, null);
            } else {
                UtilControlView.showControlFrame(1117, null);
            }
        } else if (v == accountView.otherView) {
            // The third-party screen opens only when both lists exist and at least one platform is
            // present; otherwise the tap does nothing.
            if (accountView.accountTypes == null || accountView.thirdPartyPlatforms == null ||
                    accountView.thirdPartyPlatforms.size() == 0) {
                return;
            }
            // Id 4003 and the "list" and "binded" keys match what NDMoreSetOtherLoginView reads
            // and then removes when it becomes visible.
            ContentMessage message = new ContentMessage(4003);
            message.putExtra("list", accountView.thirdPartyPlatforms);
            message.putExtra("binded", accountView.accountTypes);
            UtilControlView.showControlFrame(1115, message);
        } else if (v == accountView.bindPhoneView) {
            if (BindPhoneLocalUtil.isBind()) {
                UtilControlView.showControlFrame(4003, null);
            } else {
                UtilControlView.showControlFrame(4001, null);
            }
        }
    }
}
