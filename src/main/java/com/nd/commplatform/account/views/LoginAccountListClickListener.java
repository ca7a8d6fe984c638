/*
 * Click handler for the login view's account-list control. If AccountPool's recent names are null
 * or empty, it asks the view to show a no-account tip; otherwise it asks the view to show the
 * account list.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.account.AccountPool;

import java.util.List;

class LoginAccountListClickListener
    implements android.view.View.OnClickListener
{
	final NDAccountLoginView ownerView;
	
	LoginAccountListClickListener(NDAccountLoginView ndaccountloginview)
    {
        ownerView = ndaccountloginview;
    }

    public void onClick(View view)
    {
        List<String> history = AccountPool.getRecentNames();
        if (history == null || history.size() == 0)
            ownerView.showNoAccountTip();
        else
            ownerView.showAccountList();
    }
}
