/*
 * Holds the views of one row in the account management list and drives that row: it binds an
 * account's state, expands or collapses the row's delete control, logs in as that account and
 * deletes it. The item's checked flag records whether the row is expanded, so bindAccount can
 * restore that state when the list recycles the row, and toggleExpand collapses the other visible
 * rows before expanding this one. Login first tries an automatic SDK login with the account's
 * stored sign. It falls back to the interactive login flow when there is no sign or the automatic
 * attempt fails. Delete and automatic login both register their callback on the manage view before
 * calling the SDK.
 */
package com.nd.commplatform.account.views;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdMiscCallbackListener.OnLoginProcessListener;
import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;

class AccountItemHolder implements OnClickListener {

	/**
	 * Both rotations turn the delete icon 90 degrees about its centre, and fillAfter keeps the
	 * icon at its final angle once the rotation ends.
	 */
	private RotateAnimation expandAnimation;
	private RotateAnimation collapseAnimation;
	/**
	 * These slide the delete button sideways by one full width of itself.
	 */
	private TranslateAnimation showDeleteAnimation;
	private TranslateAnimation hideDeleteAnimation;
	
	final NDAccountManageView manageView;
	View deleteIcon;
	TextView accountNameView;
	View deleteButton;
	View loginButton;
	View checkIcon;
	AccountListItem accountItem;
	/**
	 * Holds the global login-process listener as it was when login() ran, so each login callback
	 * can put it back.
	 */
	OnLoginProcessListener loginListener;
	
	/**
	 * The holder is the click listener for the delete icon, delete button and login button; the
	 * check icon takes no clicks.
	 */
	public AccountItemHolder(NDAccountManageView out, View convertView) {
		manageView = out;
		deleteIcon = convertView.findViewById(R.id.nd_iv_delete);
		deleteIcon.setOnClickListener(this);
		accountNameView = (TextView) convertView.findViewById(R.id.nd_tv_account);
		deleteButton = convertView.findViewById(R.id.nd_btn_delete);
		deleteButton.setOnClickListener(this);
		loginButton = convertView.findViewById(R.id.nd_btn_login);
		loginButton.setOnClickListener(this);
		checkIcon = convertView.findViewById(R.id.nd_iv_check);
		initAnimations();
	}
	protected void initAnimations() {
		expandAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		expandAnimation.setInterpolator(new LinearInterpolator());
		expandAnimation.setDuration(250);
		expandAnimation.setFillAfter(true);
		
		collapseAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		collapseAnimation.setInterpolator(new LinearInterpolator());
		collapseAnimation.setDuration(250);
		collapseAnimation.setFillAfter(true);
		
		// Starts one width to the right (1f relative to self) and ends at the button's own
		// position. There is no fillAfter, so the button simply stays in its layout place
		// afterwards.
		showDeleteAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		showDeleteAnimation.setInterpolator(new LinearInterpolator());
		showDeleteAnimation.setDuration(250);

		
		hideDeleteAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		hideDeleteAnimation.setInterpolator(new LinearInterpolator());
		hideDeleteAnimation.setDuration(250);
	}
	/**
	 * Visibility depends on three inputs. Editing, not current and checked gives: delete icon and
	 * delete button visible, login hidden, check icon gone. The current account never shows the
	 * delete or login buttons, and shows the check icon in every mode.
	 */
	public void bindAccount(AccountListItem item, boolean editing) {
		accountItem = item;
		boolean current = item.isCurrent();
		deleteIcon.setVisibility(editing ? current ? View.INVISIBLE :
			View.VISIBLE : View.GONE);
		// A recycled row may still carry another item's animation. It is cleared first, and only a
		// checked item gets the filled 90-degree rotation re-attached.
		deleteIcon.clearAnimation();
		if (item.isChecked()) {
			deleteIcon.setAnimation(expandAnimation);
		}
		accountNameView.setText(item.getAccountName());
		deleteButton.setVisibility(editing ? item.isChecked() ?
				View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
		// Whatever the editing rules chose, the current account overrides them and hides the
		// delete button.
		deleteButton.setVisibility(current ? View.INVISIBLE :
			deleteButton.getVisibility());
		deleteButton.clearAnimation();
		loginButton.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
		loginButton.setVisibility(current ? View.INVISIBLE :
			loginButton.getVisibility());
		checkIcon.setVisibility(current ? View.VISIBLE : View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by view identity against the three views registered in the constructor.
		if (v == deleteIcon) {
			toggleExpand();
		} else if (v == loginButton) {
			login();
		} else if (v == deleteButton) {
			deleteAccount();
		}
	}
	public void login() {
		loginListener = NdMiscCallbackListener.loginProcessListener;
		Account account = AccountPool.getManager(manageView.getContext()).findAccount(accountItem.getAccountName());
		// With no stored account or an empty sign, automatic login is impossible, so the
		// interactive flow is used straight away.
		if (account == null || TextUtils.isEmpty(account.getUserSign())) {
			// No stored sign for this account: go through the interactive login flow
			NdCommplatformShell.getInstance().login(manageView.getContext(), true, 
					accountItem.getAccountName(), new OnLoginProcessListener() {
						@Override
						public void onLoginProcess(int loginStep) {
							NdMiscCallbackListener.setLoginProcessListener(loginListener);
							NDProcessResult.putResult(1, loginStep);
							// Step 0 closes the control center; any other step reloads the account
							// list, but only if the adapter exists.
							if (loginStep == 0) {
								UtilControlView.destroyControlCenter();
							} else if (manageView.accountAdapter != null) {
								manageView.accountAdapter.reload(true);
							}
						}
			});
		}
		else {
			NdCallbackListener<Object> listener = null;
			// Automatic login starts only when no listener is registered under key 4. While one
			// attempt is in flight, further taps do nothing.
			if (manageView.getListener(4) == null) {
				listener = new NdCallbackListener<Object>() {
					@Override
					public void onResult(int result, Object obj) {
						
						// Removing key 4 first lets a later tap start a new automatic login,
						// whatever this result is.
						manageView.removeListeners(4);
						manageView.updateShowCount(false);
						if (result == 0) {
							ND2UITitleUserInfo.getInstance().resetState();
							NDProcessResult.putResult(1, result);
							UtilControlView.destroyControlCenter();
						} else {
							// Automatic login failed: fall back to the interactive login flow
							NdCommplatformShell.getInstance().login(manageView.getContext(),true,
									accountItem.getAccountName(), new OnLoginProcessListener() {
										
										@Override
										public void onLoginProcess(int loginStep) {
											NdMiscCallbackListener.setLoginProcessListener(loginListener);
											NDProcessResult.putResult(1, loginStep);
											System.out.println("finishLoginProcess: " + loginStep);
											if (loginStep == 0) {
												System.out.println("exit");
												UtilControlView.destroyControlCenter();
											} else {
												System.out.println("refresh");
												if (manageView.accountAdapter != null) {
													manageView.accountAdapter.reload(true);
												}
											}
										}
							});
						}
					}
				};

				// The callback is registered before the SDK call, so it is already tracked when
				// the result arrives.
				manageView.updateShowCount(false);
				manageView.putListenerReplace(4, listener, true);
				manageView.updateShowCount(true);
				
				// The stored sign is passed as the password, together with the stored user name,
				// with auto-login and remember-password on.
				NdLoginConfig config = new NdLoginConfig();
				config.setAutoLogin(true);
				config.setRememberPassword(true);
				config.setPassword(account.getUserSign());
				config.setUserName(account.getUserName());
				NdCommplatformSdk.getInstance().login(config, manageView.getContext(), listener, 
						NdMiscCallbackListener.loginProcessListener);
			}
		}
	}

	/**
	 * Unlike login, there is no in-flight guard: each tap sends a new delete request and registers
	 * a fresh callback under key 5.
	 */
	public void deleteAccount() {
		final String accountName = accountItem.getAccountName();
		AccountDeleteCallback listener = new AccountDeleteCallback(
				manageView, accountName);
		manageView.updateShowCount(false);
		manageView.putListenerReplace(5, listener, true);
		manageView.updateShowCount(true);
		NdCommplatformSdk.getInstance().deleteAccount(accountName, manageView.getContext(), listener);
	}
	/**
	 * Only rows currently attached to the list are visited, and rows scrolled off screen are not
	 * touched here. A checked row collapses itself without affecting the others.
	 */
	public void toggleExpand() {
		if (!accountItem.isChecked()) {
			int count = manageView.accountList.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = manageView.accountList.getChildAt(i);
				Object holderObj = view.getTag();
				// Skips this row, which is expanded afterwards.
				if (holderObj == this)
					continue;
				if (holderObj instanceof AccountItemHolder) {
					AccountItemHolder holder = (AccountItemHolder) holderObj;
					if (holder.accountItem.isChecked()) {
						holder.collapse();
					}
				}
			}
			// The rebind this triggers runs on a later layout pass, after expand() has set this
			// item checked, so bindAccount sees the new state.
			manageView.accountAdapter.notifyDataSetChanged();
			expand();
		} else {
			collapse();
		}
	}
	public void expand() {
		deleteIcon.clearAnimation();
		deleteIcon.startAnimation(expandAnimation);
		// The button is made visible before its slide-in starts, so the animation can be seen.
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.clearAnimation();
		deleteButton.startAnimation(showDeleteAnimation);
		accountItem.setChecked(true);
	}
	public void collapse() {
		deleteIcon.clearAnimation();
		deleteIcon.startAnimation(collapseAnimation);
		deleteButton.clearAnimation();
		deleteButton.startAnimation(hideDeleteAnimation);
		// The slide-out still draws after the button turns INVISIBLE, because a parent keeps
		// drawing a child that has a running animation.
		deleteButton.setVisibility(View.INVISIBLE);
		accountItem.setChecked(false);
	}
}
