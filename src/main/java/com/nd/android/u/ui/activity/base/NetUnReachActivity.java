/*
 * Shows the no-network screen, laying out its view and title through HeaderActivity's initialize
 * hook and returning false early if the base initialization fails.
 */
package com.nd.android.u.ui.activity.base;

import android.os.Bundle;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.HeaderActivity;

public class NetUnReachActivity extends HeaderActivity{
	
    @Override
    protected boolean initialize(Bundle savedInstanceState)
    {
        if (!super.initialize(savedInstanceState))
            return false;
        
        setContentView(R.layout.netunreach);
        super.initViews();
        setTitleText(getString(R.string.net_warn_no_network));
        super.bindListeners();
    	 
        return true;
    }

}
