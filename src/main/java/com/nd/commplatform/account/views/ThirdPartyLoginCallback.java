/*
 * Second step of the third-party login click. When the logout registered under key 4 finishes,
 * whatever its result, it removes key 4's listeners. It then calls initTransportAisle with a
 * follow-up that shows the login page.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;

class ThirdPartyLoginCallback extends NdCallbackListener
{
	final ThirdPartyLoginClickListener ownerListener;
	
	ThirdPartyLoginCallback( ThirdPartyLoginClickListener thirdpartyloginclicklistener )
	{
		ownerListener = thirdpartyloginclicklistener;
	}
	
	@Override
	public void onResult( int result, Object data )
	{
		ownerListener.ownerView.removeListeners( 4 );
		NdCommplatformSdk.getInstance( ).initTransportAisle( ownerListener.ownerView.getContext( ), new ThirdPartyLoginFollowUpCallback( this ) );
	}
}
