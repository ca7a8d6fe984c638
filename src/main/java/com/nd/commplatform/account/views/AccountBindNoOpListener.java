/*
 * Click handler tied to the account-bind view whose onClick does nothing, so attaching it takes
 * clicks without causing any action.
 */
package com.nd.commplatform.account.views;

import android.view.View;

class AccountBindNoOpListener
    implements android.view.View.OnClickListener
{
	final NDAccountBindView ownerView;
	AccountBindNoOpListener(NDAccountBindView ndaccountbindview)
    {
        ownerView = ndaccountbindview;
    }
	
	public void onClick(View view)
    {
    }
}
