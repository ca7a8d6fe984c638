/*
 * Receives the result of the bind-register request started by BindRegisterSubmitListener and acts
 * on the owning NDAccountBindRegisterView. On success it clears the view's static registeredName
 * and records the third-party account type and the platform's usage. It then posts results 1 and 3
 * and closes the control center. Otherwise it shows a toast.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.ND3rdPlatformSorter;
import com.nd.commplatform.util.NDProcessResult;

class BindRegisterCallback extends NdCallbackListener<Object>
{	
	final BindRegisterSubmitListener ownerListener;
	
	private final String accountName;
	
	BindRegisterCallback( BindRegisterSubmitListener bindregistersubmitlistener,  String  accountName)
	{
		ownerListener = bindregistersubmitlistener;
		this.accountName = accountName;
	}
	
	@Override
	public void onResult( int result, Object data )
	{		
		// Lowered before branching, so the show count drops however the request ended.
		ownerListener.ownerView.updateShowCount(false);
		if ( result == 0 )
		{
			// Clearing the shared name makes the next submit pass false as otherBind91Account's
			// fifth argument.
			NDAccountBindRegisterView.registeredName = null;
			// The platform id is a string parsed to int; a non-numeric id throws
			// NumberFormatException here, before any result is posted.
			NdThirdAccountTypeInfo thirdAcctTypeInfo = new NdThirdAccountTypeInfo(Integer.parseInt(ownerListener.ownerView.thirdPlatform.getPlatformId()), accountName, true);	
			ND2UITitleUserInfo.getInstance().setThirdAccountType(thirdAcctTypeInfo);
			
			new ND3rdPlatformSorter(ownerListener.ownerView.getContext()).recordUsage(ownerListener.ownerView.getContext(), ownerListener.ownerView.thirdPlatform.getPlatformId());
			NDProcessResult.putResult(1, result);
			NDProcessResult.putResult(3, result);
			UtilControlView.destroyControlCenter();
		}
		else if ( -19043 == result )  {
			if (ownerListener.ownerView.thirdPlatform != null) {
				HttpToast.showText(ownerListener.ownerView.getContext(), ownerListener.ownerView.getContext().getString(
					R.string.nd_account_bind_register_already_bind, 
					ownerListener.ownerView.accountInput.getText().toString() , 
					ownerListener.ownerView.thirdPlatform.getPlatformName()));
			}
			else
				HttpToast.showErrorToast(this, ownerListener.ownerView.getContext(), result);
		}
		else
			HttpToast.showErrorToast(this, ownerListener.ownerView.getContext(), result);
	}
}
