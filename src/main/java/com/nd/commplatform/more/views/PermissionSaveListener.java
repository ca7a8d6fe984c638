/*
 * Builds an NdPermission from the choices in the permission view and saves it with the SDK. The
 * selected friend-add option becomes a permission type, and the pay-password checkbox becomes 1
 * when checked or 0 when not. The result callback shows a success toast and returns to the preview
 * on code 0, and shows an error toast for any other code.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NDCanPayPassword;
import com.nd.commplatform.entry.NdAddFriendPermission;
import com.nd.commplatform.entry.NdPermission;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;

class PermissionSaveListener implements View.OnClickListener {
	final NDMorePermissionView permissionView;
	
	PermissionSaveListener(NDMorePermissionView v) {
		this.permissionView = v;
	}
	
	@Override
	public void onClick(View v) {
		// The selected view decides the value: checkTipView gives 0, noTipView gives 2, and any
		// other view keeps the default of 1.
		int order = 1;
		View friendCheck = permissionView.initContent();
		if (friendCheck == permissionView.checkTipView) {
			order = 0;
		} else if(friendCheck == permissionView.noTipView) {
			order = 2;
		}
		
		NdPermission permission = new NdPermission();
		
		NdAddFriendPermission addFriendPermission = new NdAddFriendPermission();
		addFriendPermission.setPermissionType(order);
		permission.setAddFriendPermission(addFriendPermission);
		
		NDCanPayPassword payPasswordPermission = new NDCanPayPassword(
				permissionView.payPwdCheckBox.isChecked() ? 1 : 0);
		permission.setPayPasswordPermission(payPasswordPermission);
		
		NdCallbackListener<NdPermission> callbackListener = new NdCallbackListener<NdPermission>() {
			
			@Override
			public void onResult(int ret,
					NdPermission data) {
				permissionView.updateShowCount(false);
				if (ret == 0) {
					HttpToast.showToast(permissionView.getContext(),
							R.string.nd_error_code_10000);
					UtilControlView.showPreview(null);
				} else {
					HttpToast.showErrorToast(this, permissionView.getContext(), ret);
				}
			}
		};
		
		// The listener is registered under key 2 with the replace flag set, and the show count is
		// set false then true around that; the callback sets it false again when the result
		// arrives.
		permissionView.updateShowCount(false);
		permissionView.putListenerReplace(2, callbackListener, true);
		permissionView.updateShowCount(true);
		NdCommplatformSdk.getInstance().setFriendsAddPermission(permission, permissionView.getContext(),
				callbackListener);
	}
}
