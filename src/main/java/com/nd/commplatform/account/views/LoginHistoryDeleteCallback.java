/*
 * Handles the result of a history-entry deletion started by LoginHistoryAdapter. On success it
 * clears the selection if that was the deleted name, then removes the name from the adapter's
 * history and redraws. When the account field holds that name, it also empties both inputs and
 * logs out with a follow-up callback. On failure it shows an error toast and posts -12 under
 * result key 1.
 */
package com.nd.commplatform.account.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;

class LoginHistoryDeleteCallback extends NdCallbackListener<Object>
{
	final LoginHistoryAdapter ownerAdapter;
	private final String accountName;
	
	LoginHistoryDeleteCallback( LoginHistoryAdapter loginhistoryadapter,String account )
	{
		ownerAdapter = loginhistoryadapter;
		accountName = account;
	}
	
	@Override
	public void onResult(int result, Object obj)
    {
		// Always lowered first; the logout branch raises it again, and
		// LoginHistoryDeleteFollowUpCallback lowers it when logout finishes.
		ownerAdapter.ownerView.updateShowCount(false);
        if (result == 0)
        {
            if (accountName.equals(ownerAdapter.selectedAccount))
            	ownerAdapter.selectedAccount = "";
			// List.remove(Object) drops only the first equal entry.
			ownerAdapter.history.remove(accountName);
			ownerAdapter.notifyDataSetChanged();
			if (ownerAdapter.ownerView.accountInput.getText() != null &&
				ownerAdapter.ownerView.accountInput.getText().toString().trim().equals(accountName))
       		{
				ownerAdapter.ownerView.accountInput.setText("");
				ownerAdapter.ownerView.passwordInput.setText("");
			
            
                ownerAdapter.ownerView.updateShowCount(true);
                LoginHistoryDeleteFollowUpCallback callback = new LoginHistoryDeleteFollowUpCallback(this);
                NdCommplatformShell.getInstance().logoutWithCallback(1, ownerAdapter.getContext(), callback);
       	} 
        }
        else
        {
            HttpToast.showErrorToast(this, ownerAdapter.getContext(), result);
            NDProcessResult.putResult(1, -12);
        }
    }
}
