/*
 * Starts the third-party login from the login view. A logged-in user is first logged out through
 * ThirdPartyLoginCallback; anyone else goes straight to showLoginPage.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;

class ThirdPartyLoginClickListener implements View.OnClickListener
{
	final NDAccountLoginView ownerView;
	
	ThirdPartyLoginClickListener( NDAccountLoginView ndaccountloginview )
	{
		ownerView = ndaccountloginview;
	}
	
	public void onClick( View view )
	{
		// Key 4 holds the pending callback until ThirdPartyLoginCallback removes it, so taps
		// during logout are ignored.
		if ( ownerView.getListener( 4 ) == null )
		{
			ownerView.updateShowCount( true );
			if ( NdCommplatformSdk.getInstance( ).isLoggedIn( ) )
			{
				ThirdPartyLoginCallback callback = new ThirdPartyLoginCallback( this );
				ownerView.putListener( 4, callback );
				NdCommplatformSdk.getInstance( ).logout( ownerView.getContext( ), callback );
			}
			else
			{
				ownerView.showLoginPage( );
			}
		}
	}
}
