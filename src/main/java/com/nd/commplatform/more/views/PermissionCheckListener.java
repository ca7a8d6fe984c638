/*
 * Handles clicks in the permission view. If the pay-password checkbox is unchecked after a click,
 * it is checked again and the outer visibility is updated. If it is checked, a set-password dialog
 * opens when isLogEnabled is false and a verify-password dialog opens otherwise. Clicks on any
 * other view go to updatePermission.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;

class PermissionCheckListener implements View.OnClickListener {
	final NDMorePermissionView permissionView;
	
	PermissionCheckListener(NDMorePermissionView v) {
		this.permissionView = v;
	}
	
	@Override
	public void onClick(final View v) {
		if (v == permissionView.payPwdCheckBox) {
			if (!permissionView.payPwdCheckBox.isChecked()) {
				permissionView.payPwdCheckBox.setChecked(
						!permissionView.payPwdCheckBox.isChecked());
				permissionView.notifyOuterVisible(permissionView
						.payPwdCheckBox.isChecked());
			} else {
				if (!NdCommplatformSdk.getInstance().isLogEnabled()) {
					permissionView.showSetPasswordDialog();
				} else {
					permissionView.showVerifyPasswordDialog();
				}
			}
		} else {
			permissionView.updatePermission(v);
		}
	}
}
