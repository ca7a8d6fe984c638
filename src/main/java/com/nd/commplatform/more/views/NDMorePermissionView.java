/*
 * Shows a settings screen with three choices for who may add the user as a friend and a checkbox
 * for the pay-password permission, and keeps both in step with the platform SDK. Each time the
 * view becomes visible it hides all three tip views and fetches the current permissions; the
 * result picks the visible tip and the checkbox state, and is stored in `permission`, which
 * updatePermission needs to be non-null before it sends anything. The chosen level is read back
 * from whichever tip view is visible, so the tips are the only record of the selection.
 * Pay-password changes go through a dialog that, on success, flips the checkbox and then sends the
 * new value through notifyOuterVisible.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NDCanPayPassword;
import com.nd.commplatform.entry.NdAddFriendPermission;
import com.nd.commplatform.entry.NdPermission;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDMorePermissionView extends NdFrameInnerContent {

	/**
	 * The three clickable option rows. updatePermission compares the clicked view against each of
	 * these by identity to pick the tip to show.
	 */
	protected View checkView;
	protected View yesView;
	protected View noView;

	/**
	 * Tip views that mark the selected option. After showTip at most one of them is VISIBLE, and
	 * initContent reads that back as the current level.
	 */
	protected View checkTipView;
	protected View yesTipView;
	protected View noTipView;

	/**
	 * Checked means the pay-password permission value is 1. The dialog callbacks flip it before
	 * the new state is sent.
	 */
	CompoundButton payPwdCheckBox;

	/**
	 * Last result passed to loadPermission's callback. It stays null until a load finishes, and
	 * updatePermission does nothing while it is null.
	 */
	NdPermission permission;

	public NDMorePermissionView(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(LayoutInflater inflator) {
		return inflator.inflate(R.layout.nd_more_permission, null);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_permission_title);
		rightButtonVisible = false;
		rightButtonText = getContext().getString(R.string.nd_complete);
		rightButtonListener = new PermissionSaveListener(this);
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected void onViewCreated(View content) {
		// One listener instance is attached to all three rows and to the checkbox.
		View.OnClickListener listener = new PermissionCheckListener(this);
		checkView = content.findViewById(R.id.nd_more_permission_check);
		checkView.setOnClickListener(listener);
		yesView = content.findViewById(R.id.nd_more_permission_yes);
		yesView.setOnClickListener(listener);
		noView = content.findViewById(R.id.nd_more_permission_no);
		noView.setOnClickListener(listener);
		checkTipView = content.findViewById(R.id.nd_more_permission_check_tip);
		yesTipView = content.findViewById(R.id.nd_more_permission_yes_tip);
		noTipView = content.findViewById(R.id.nd_more_permission_no_tip);

		payPwdCheckBox = (CompoundButton) content.findViewById(R.id.nd_more_permission_pay_pwd_check);
		payPwdCheckBox.setOnClickListener(listener);
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int visibility) {
		// Tips are cleared on every visibility change, hiding included, so a stale selection is
		// not shown while the fresh load is pending.
		checkTipView.setVisibility(View.GONE);
		yesTipView.setVisibility(View.GONE);
		noTipView.setVisibility(View.GONE);

		if (visible) {
			loadPermission();
		}
	}

	/**
	 * Sends the pay-password permission as 1 when visible is true and 0 otherwise. On failure the
	 * checkbox is set back to !visible, which undoes the flip the dialog made before calling here;
	 * for example, a failed visible=true request leaves it unchecked.
	 */
	void notifyOuterVisible(final boolean visible) {
		NdCallbackListener<NdPermission> listener = new NdCallbackListener<NdPermission>() {

			@Override
			public void onResult(int code, NdPermission result) {
				updateShowCount(false);
				if (code == 0) {
					HttpToast.showToast(getContext(), R.string.nd_error_code_10000);
				} else {
					payPwdCheckBox.setChecked(!visible);
					HttpToast.showErrorToast(this, getContext(), code);
				}
			}
		};

		// Same sequence as the other requests: updateShowCount(false), register the callback in
		// slot 2 with replace, then updateShowCount(true). The callback calls
		// updateShowCount(false) again when the result arrives.
		updateShowCount(false);
		putListenerReplace(2, listener, true);
		updateShowCount(true);
		NDCanPayPassword ndcanpaypwd = new NDCanPayPassword(visible ? 1 : 0);
		NdCommplatformSdk.getInstance().setPayPasswordPermission(ndcanpaypwd, getContext(), listener);
	}

	/**
	 * Maps the clicked row to its tip, shows it, then sends the level derived from the visible
	 * tip. A view that is none of the three rows leaves every tip hidden, so initContent returns
	 * null and the level sent is 1.
	 */
	void updatePermission(View view) {
		if (null != permission) {
			View newCheckView = null;
			if (view == checkView) {
				newCheckView = checkTipView;
			} else if (view == yesView) {
				newCheckView = yesTipView;
			} else if (view == noView) {
				newCheckView = noTipView;
			}

			showTip(newCheckView);
			NdCallbackListener<NdPermission> listener = new NdCallbackListener<NdPermission>() {

				@Override
				public void onResult(int code, NdPermission result) {
					updateShowCount(false);
					if (code == 0) {
						HttpToast.showToast(getContext(), R.string.nd_error_code_10000);
					} else {
						HttpToast.showErrorToast(this, getContext(), code);
					}
				}
			};

			updateShowCount(false);
			putListenerReplace(2, listener, true);
			updateShowCount(true);
			int permitLeve = 0;
			View view_child = null;
			view_child = initContent();
			// Check tip gives 0, no tip gives 2, and the yes tip (or no visible tip) gives 1.
			// loadPermission applies the same mapping in reverse.
			permitLeve = view_child == checkTipView ? 0 : 1;
			permitLeve = view_child == noTipView ? 2 : permitLeve;

			NdPermission ndPermission = new NdPermission();
			// This local shadows the `permission` field for the rest of the block.
			NdAddFriendPermission permission = new NdAddFriendPermission();
			permission.setPermissionLevel(permitLeve);

			ndPermission.setAddFriendPermission(permission);

			NdCommplatformSdk.getInstance().setFriendsAddPermission(ndPermission, getContext(), listener);
		}
	}


	/**
	 * Hides all three tips and then shows the given one; passing null leaves none visible.
	 */
	private void showTip(View view) {
		checkTipView.setVisibility(View.GONE);
		yesTipView.setVisibility(View.GONE);
		noTipView.setVisibility(View.GONE);

		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns the first VISIBLE tip in the order check, yes, no, or null when none is visible.
	 */
	final View initContent() {
		if(checkTipView.getVisibility()==View.VISIBLE ){
			return checkTipView;
		}else if(yesTipView.getVisibility()==View.VISIBLE){
			return yesTipView;
		}else if(noTipView.getVisibility()==View.VISIBLE){
			return noTipView;
		}else {
			return null;
		}

	}

	/**
	 * Fetches the add-friend and pay-password permissions, with the callback registered in slot 1.
	 */
	private void loadPermission() {
		NdCallbackListener<NdPermission> listener = new NdCallbackListener<NdPermission>() {

			@Override
			public void onResult(int code, NdPermission result) {
				updateShowCount(false);
				if (code == 0) {
					// A successful but null result returns before the assignment at the end, so
					// `permission` keeps its previous value.
					if (null == result) {
						return;
					}
					View newCheckedView = null;
					NdAddFriendPermission permission = result.getAddFriendPermission();

					if (null != permission) {
						// Level 0 selects the check tip and 2 selects the no tip; any other level
						// selects the yes tip.
						newCheckedView = permission.getPermissionLevel() == 0 ? checkTipView : yesTipView;
						newCheckedView = permission.getPermissionLevel() == 2 ? noTipView : newCheckedView;
						showTip(newCheckedView);
					}
					if (null != result.getPayPasswordPermission()) {
						payPwdCheckBox.setChecked(result.getPayPasswordPermission().getValue() == 1 ? true : false);
					}
				} else {
					HttpToast.showErrorToast(this, getContext(), code);
				}
				// Runs on both the success and the error branch, so after an error `permission`
				// holds whatever result the SDK passed back.
				permission = result;
			}
		};

		updateShowCount(false);
		putListenerReplace(1, listener, true);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().getFriendsAddPermission(getContext(), listener);
	}

	/**
	 * Asks for a new password, requires it to be non-empty and to pass ND2UIUtil.isValidPassword,
	 * then sends it through modifyLoginPassword with a null first argument and the callback in
	 * slot 3. On success the checkbox is flipped, the new state is sent with notifyOuterVisible,
	 * and the dialog is cancelled.
	 */
	final void showSetPasswordDialog() {
		View passwordInputBox = LayoutInflater.from(getContext()).inflate(R.layout.nd_pay_password_check, null);
		TextView payPwdTextView = (TextView) passwordInputBox.findViewById(R.id.nd_pay_password_check_text);
		payPwdTextView.setText(R.string.nd_pay_check_set_password);
		final EditText payPwdEditText = (EditText) passwordInputBox.findViewById(R.id.nd_pay_password_check_edit);
		// TYPE_CLASS_TEXT alone shows the typed characters unmasked. The verify dialog below sets
		// no input type, so there the layout decides.
		payPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(passwordInputBox);
		builder.setPositiveButton(R.string.nd_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				String pwd = payPwdEditText.getText().toString();
				if (pwd == null || pwd.length() == 0) {
					Toast.makeText(getContext(), getContext().getString(R.string.nd_pay_check_set_password_empty), Toast.LENGTH_SHORT).show();
					return;
				}

				if (!ND2UIUtil.isValidPassword(pwd)) {
					HttpToast.showToast(getContext(), R.string.nd_error_no_password_newpsw_invalid);
					return;
				}
				NdCallbackListener<Object> listener2 = new NdCallbackListener<Object>() {

					@Override
					public void onResult(int code, Object result) {
						updateShowCount(false);
						if (code == 0) {
							NdCommplatformSdk.getInstance().setLogEnabled(true);
							// The flip comes before notifyOuterVisible so that the new checked
							// state is the value sent.
							payPwdCheckBox.setChecked(!payPwdCheckBox.isChecked());
							notifyOuterVisible(payPwdCheckBox.isChecked());
							dialog.cancel();
						} else {
							HttpToast.showErrorToast(this, getContext(), code);
						}
					}
				};
				updateShowCount(false);
				putListenerReplace(3, listener2, true);
				updateShowCount(true);
				NdCommplatformSdk.getInstance().modifyLoginPassword(null, pwd, getContext(), listener2);
			}
		});
		builder.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// With outside touches disabled, only the two buttons close the dialog.
		builder.show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks the entered password with checkPayPassword. On success it flips the checkbox, sends
	 * the new state through notifyOuterVisible and cancels the dialog; an empty entry shows a
	 * toast and sends nothing.
	 */
	final void showVerifyPasswordDialog() {
		View passwordInputBox = LayoutInflater.from(getContext()).inflate(R.layout.nd_pay_password_check, null);
		TextView payPwdTextView = (TextView) passwordInputBox.findViewById(R.id.nd_pay_password_check_text);
		payPwdTextView.setText(R.string.nd_more_permission_verify_password);
		final EditText payPwdEditText = (EditText) passwordInputBox.findViewById(R.id.nd_pay_password_check_edit);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(passwordInputBox);
		builder.setPositiveButton(R.string.nd_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				NdCommplatformSdk.getInstance().getLoginName();
				String password = payPwdEditText.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(getContext(), getContext().getString(R.string.nd_more_permission_verify_password_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				NdCallbackListener<Object> listener = new NdCallbackListener<Object>() {

					@Override
					public void onResult(int code, Object result) {
						updateShowCount(false);
						if (code == 0) {
							payPwdCheckBox.setChecked(!payPwdCheckBox.isChecked());
							notifyOuterVisible(payPwdCheckBox.isChecked());
							dialog.cancel();
						} else {
							HttpToast.showErrorToast(this, getContext(), code);
						}
					}
				};
				// Unlike the other requests, this one registers no callback with
				// putListenerReplace before calling the SDK.
				updateShowCount(false);
				updateShowCount(true);
				NdCommplatformSdk.getInstance().checkPayPassword(password, getContext(), listener);
			}
		});
		builder.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Opens this screen through the control center with the fixed codes 4 and 1110, the same way
	 * the sibling views use 1112 and 1113.
	 */
	public static void show(Context context) {
		UtilControlView.startControlCenterView(context, 4, 1110, null);
	}
}
