/*
 * Receives the result of an account-deletion request made from the account-manage view. It always
 * lowers the view's show count first. On status 0 it drops the named account from the view's list
 * adapter; on any other status it shows an error toast for that status.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.HttpToast;

class AccountDeleteCallback extends NdCallbackListener<Object> {
	final NDAccountManageView ownerView;
    public AccountDeleteCallback(NDAccountManageView ndaccountmanageview,
            String name) {
    	ownerView = ndaccountmanageview; 
        accountName = name;
    }

    @Override
    public void onResult(int status, Object data) {
        ownerView.updateShowCount(false);
        if (status == 0) {
            ownerView.accountAdapter.removeAccount(accountName);
        } else {
            HttpToast.showErrorToast(this, ownerView.getContext(), status);
        }
    }

    /**
     * Captured at construction; removeAccount matches it with equals against the list's rows.
     */
    private String accountName;
}
