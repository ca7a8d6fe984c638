/*
 * Shows the current account nickname and routes five tappable rows to account actions: the user
 * detail page, the SDK password manager, account switching, logout after a confirmation dialog,
 * and the SDK account centre. The user-detail and password rows first log in through
 * AccountManager when no account is logged in, then continue to the same page from the login
 * callback. Each asynchronous account call attaches an overlay that its callback detaches. The
 * nickname label is refreshed on resume, after a successful login or switch, and on each
 * AccountChangedEvent.
 */
package com.nd.yuanweather.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.event.AccountChangedEvent;
import com.nd.yuanweather.scenelib.activity.user.UserDetailInfoActivity;

/**
 * 账户管理设置界面
 */
public class UISettingAccountMngAty extends BaseSettingActivity implements
		View.OnClickListener {

	/**
	 * Holds AccountManager's nickname and is rewritten from every callback that may change the
	 * account.
	 */
	TextView accountNameView;

	AccountManager accountManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_account);

		accountNameView = (TextView) findViewById(R.id.accountName);
		findViewById(R.id.userInfo).setOnClickListener(this);
		findViewById(R.id.passManage).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.changeAccount).setOnClickListener(this);
		findViewById(R.id.accountCenter).setOnClickListener(this);

		accountManager = AccountManager.getInstance(this);
		reportEventE("SettingAccountMng");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBarHeight();
	}

	private void getActionBarHeight() {
		// Re-reads the nickname each time the screen comes back to the front, so changes made in
		// pages opened from here show up.
		accountNameView.setText(accountManager.getNickname());
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.userInfo:
			onUserInfoClick(v);
			break;
		case R.id.passManage:
			onPassManageClick(v);
			break;
		case R.id.logout:
			logout();
			break;
		case R.id.changeAccount:
			// This row runs the confirm-then-logout flow, while the logout row above runs account
			// switching.
			onLogoutClick(v);
			break;
		case R.id.accountCenter:
			// the SDK's account centre: profile, password, top-up, records, messages, feedback
			NdCommplatform.getInstance().openSettings(NdSetEnum.MORE, this);
			break;
		}
	}

	final void openUserDetail() {
		UserDetailInfoActivity.startById(this, accountManager.getCurrentUid(), false);
	}

	final void openPassManage() {
		CommonUtils.clearCookies(this);
		NdCommplatform.getInstance().openSettings(NdSetEnum.PASS_MANAGE,
				UISettingAccountMngAty.this);
	}

	/**
	 * 用户个人资料
	 * 
	 * @param v
	 */
	private void onUserInfoClick(View v) {
		disableViewBriefly(v);
		// When not logged in, login runs first and the detail page opens only from a successful
		// callback; otherwise it opens at once.
		if (!accountManager.isAccountLogin()) {
			attachOverlay(null);
			accountManager.login(this, new LoginCallback() {

				@Override
				public void onLoginResult(int code) {
					// The callback can arrive after the screen has started finishing; returning
					// here leaves its views and overlay untouched and opens no page.
					if (isFinishing()) {
						return;
					}
					detachOverlay(null);
					if (code == AccountManager.successCode) {
						accountNameView.setText(accountManager.getNickname());
						openUserDetail();
					}
				}
			});
		} else {
			openUserDetail();
		}

	}

	/**
	 * 密码管理
	 * 
	 * @param v
	 */
	private void onPassManageClick(View v) {
		disableViewBriefly(v);
		// Same login-then-continue flow as onUserInfoClick, ending in openPassManage instead.
		if (!accountManager.isAccountLogin()) {
			attachOverlay(null);
			accountManager.login(this, new LoginCallback() {

				@Override
				public void onLoginResult(int code) {
					if (isFinishing()) {
						return;
					}
					detachOverlay(null);
					if (code == AccountManager.successCode) {
						accountNameView.setText(accountManager.getNickname());
						openPassManage();
					}
				}
			});
		} else {
			openPassManage();
		}

	}

	/**
	 * 退出登录
	 * 
	 * @param v
	 */
	private void onLogoutClick(View v) {
		disableViewBriefly(v);
		new AlertDialog.Builder(this)
				.setTitle(R.string.confirm_info)
				.setMessage(R.string.logout_confirm)
				.setPositiveButton(R.string.logout,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// On confirm the dialog closes and the overlay stays up until
								// AccountManager.logout reports back; only a success code finishes
								// this screen, while any other code just removes the overlay.
								dialog.dismiss();
								attachOverlay(null);
								accountManager.logout(UISettingAccountMngAty.this, new LoginCallback() {

										@Override
										public void onLoginResult(int code) {
											detachOverlay(null);
											if (code == AccountManager.successCode) {
												finish();
											}
										}
									});
							}
						})
				.setNeutralButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private void logout() {
		attachOverlay(null);
		// In the callback the nickname is refreshed only on a success code, but the finishing
		// check below runs for any code, so a switch that leaves a guest login or no login closes
		// the screen even when it did not report success.
		accountManager.switchAccount(this,
				new LoginCallback() {

					@Override
					public void onLoginResult(int code) {
						if (isFinishing()) {
							return;
						}
						detachOverlay(null);
						if (code == AccountManager.successCode) {
							accountNameView.setText(accountManager
									.getNickname());
						}
						if (accountManager.isGuestLogin()
								|| !accountManager.isLoggedIn()) {
							finish();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Events
	public void onEventMainThread(AccountChangedEvent event) {
		// Runs for each delivered AccountChangedEvent; once the screen is finishing the label
		// update is skipped.
		if (isFinishing()) {
			return;
		}
		accountNameView.setText(accountManager.getNickname());
	}
}
