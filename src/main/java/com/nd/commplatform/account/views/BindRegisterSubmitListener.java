/*
 * Submit handler for the bind-register form. It reads the account, password and nickname, and
 * stops if the view's validateInput rejects them. Otherwise it lowercases the account and calls
 * otherBind91Account with a BindRegisterCallback that finishes the flow.
 */
package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;

class BindRegisterSubmitListener implements View.OnClickListener
{
	final NDAccountBindRegisterView ownerView;
	
	BindRegisterSubmitListener( NDAccountBindRegisterView ndaccountbindregisterview )
	{
		ownerView = ndaccountbindregisterview;
	}
	
	public void onClick( View view )
	{
		String username = ownerView.accountInput.getText( ).toString();
		String password = ownerView.passwordInput.getText( ).toString();
		String nickname = ownerView.nicknameInput.getText().toString();
		if ( !ownerView.validateInput( username, password, nickname ) )
			return;
		username = username.toLowerCase();
		// An empty nickname is replaced by the SDK's current nickname before sending.
		if ( nickname == null || nickname.length( ) == 0 )
			nickname = NdCommplatformSdk.getInstance().getNickname();

		BindRegisterCallback callback = new BindRegisterCallback( this, username);
		// The callback is stored under key 2, replacing any earlier one, between lowering and
		// raising the show count.
		ownerView.updateShowCount( false );
		ownerView.putListenerReplace( 2, callback, true );
		ownerView.updateShowCount( true );
		// The fifth argument is true only when the lowercased name equals the static
		// registeredName; for example, registeredName "abc" with input "ABC" gives true.
		if (NDAccountBindRegisterView.registeredName != null && NDAccountBindRegisterView.registeredName.equals(username)) {
			NdCommplatformSdk.getInstance().otherBind91Account(username, password, nickname,
					true, true, ownerView.getContext(), callback);
		}
		else {
			NdCommplatformSdk.getInstance().otherBind91Account(username, password, nickname,
					true, false, ownerView.getContext(), callback);
		}
	}
}
