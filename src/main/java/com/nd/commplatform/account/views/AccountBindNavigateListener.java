/*
 * Click handler for the account-bind view. It ignores which view was clicked and asks the control
 * center to show frame 1002 with no extra argument.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class AccountBindNavigateListener
    implements android.view.View.OnClickListener
{
	final NDAccountBindView ownerView;
	
	AccountBindNavigateListener(NDAccountBindView ndaccountbindview)
    {
        ownerView = ndaccountbindview;
    }
	
	public void onClick(View view)
    {
        UtilControlView.showControlFrame(1002, null);
    }
}
