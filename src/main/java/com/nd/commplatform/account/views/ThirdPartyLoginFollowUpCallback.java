/*
 * Last step of the third-party login chain: once initTransportAisle reports back, whatever the
 * result, the login view shows its login page.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;

class ThirdPartyLoginFollowUpCallback extends NdCallbackListener
{
	final ThirdPartyLoginCallback ownerCallback;
	
	ThirdPartyLoginFollowUpCallback( ThirdPartyLoginCallback thirdpartylogincallback )
	{
		ownerCallback = thirdpartylogincallback;
	}
	
	@Override
	public void onResult( int result, Object obj )
	{
		ownerCallback.ownerListener.ownerView.showLoginPage( );
	}
}
