/*
 * Click handler for the account-bind view. Whichever view fires, it asks the control center to
 * show frame 1003, passing no argument.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class AccountBindSecondNavListener
    implements android.view.View.OnClickListener
{
	AccountBindSecondNavListener(NDAccountBindView ndaccountbindview)
    {
        ownerView = ndaccountbindview;
    }
	
	public void onClick(View view)
    {
        UtilControlView.showControlFrame(1003, null);
    }

    final NDAccountBindView ownerView;
}
