/*
 * Click handler on the login view that, for any clicked view, calls the static
 * NDAccountRegisterView.initContent.
 */
package com.nd.commplatform.account.views;

import android.view.View;

class LoginRegisterClickListener
    implements android.view.View.OnClickListener
{
	final NDAccountLoginView ownerView;	
	LoginRegisterClickListener(NDAccountLoginView ndaccountloginview)
    {
		ownerView = ndaccountloginview;
    }
	
	public void onClick(View view)
    {
        NDAccountRegisterView.initContent();
    }
}
