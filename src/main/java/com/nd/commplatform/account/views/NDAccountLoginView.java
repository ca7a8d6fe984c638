/*
 * A login screen shown inside the control frame. onViewCreated binds the inputs, prefills the
 * account from the shared LoginAccountPreferences.cachedAccount and wires the buttons. login
 * checks the input, then opens the transport aisle and only then logs in. Either outcome ends in
 * loginListener, which lowers the show count and, on code 0, records the result and closes the
 * control centre. The other final methods are reached through the listener objects, which receive
 * this view, and each switches to another frame.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * The login screen: an account and its password, auto-login, and the ways on to registering,
 * the accounts used before and third-party login.
 */
public class NDAccountLoginView extends NdFrameInnerContent {
	EditText accountInput;
	EditText passwordInput;
	CheckBox autoLoginBox;

	public NDAccountLoginView(Context context) {
		super(context);
	}

	public static void openLoginView() {
		// Static, so any caller can ask the control frame for frame 1004 without holding a view.
		UtilControlView.showControlFrame(1004, null);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		title = getContext().getString(R.string.nd_account_login_title);
		returnButtonVisible = true;
		rightButtonVisible = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_account_login, null);
	}

	@Override
	protected void onViewCreated(View view) {
		accountInput = (EditText) view.findViewById(R.id.nd_account_login_account);
		passwordInput = (EditText) view.findViewById(R.id.nd_account_login_password);
		autoLoginBox = (CheckBox) view.findViewById(R.id.nd_account_login_is_autologin);
		// Only a non-null cached account is written, so the layout's own text stays otherwise.
		if (LoginAccountPreferences.cachedAccount != null) {
			accountInput.setText(LoginAccountPreferences.cachedAccount);
		}
		view.findViewById(R.id.nd_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Each listener holds this view so it can call back into the final methods below.
		view.findViewById(R.id.nd_account_login_reg).setOnClickListener(new LoginRegisterClickListener(this));
		view.findViewById(R.id.nd_account_login_more).setOnClickListener(new LoginAccountListClickListener(this));
		view.findViewById(R.id.nd_account_login_other).setOnClickListener(new ThirdPartyLoginClickListener(this));
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}

	/** Opens the transport, then logs in with the account and password typed. */
	final void login() {
		// The account is trimmed but the password is not, so spaces in the password count.
		final String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			// An empty account takes precedence: when both fields are empty, only the account hint
			// shows.
			Toast.makeText(getContext(), TextUtils.isEmpty(account) ? R.string.nd_account_login_hint_account
					: R.string.nd_account_login_hint_password, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cached before the attempt, so even a failed login prefills the account next time.
		LoginAccountPreferences.cachedAccount = account;
		final NdLoginConfig config = new NdLoginConfig();
		config.setUserName(account);
		config.setPassword(password);
		// The single checkbox drives both auto-login and remembering the password.
		config.setAutoLogin(autoLoginBox.isChecked());
		config.setRememberPassword(autoLoginBox.isChecked());
		final NdCallbackListener<Object> loginListener = new NdCallbackListener<Object>() {
			@Override
			public void onResult(int code, Object data) {
				// Balances the updateShowCount(true) made before the request, on success and on
				// failure alike.
				updateShowCount(false);
				if (code == 0) {
					NDProcessResult.putResult(1, 0);
					UtilControlView.destroyControlCenter();
				} else {
					HttpToast.showErrorToast(this, getContext(), code);
				}
			}
		};
		// Registered under key 3 before the request starts, so the listener is in place when the
		// result arrives.
		putListenerReplace(3, loginListener, true);
		updateShowCount(true);
		// An init failure is passed into loginListener, so the count drop and the error toast
		// happen in one place.
		NdCommplatformSdk.getInstance().initTransportAisle(getContext(), new NdCallbackListener<Object>() {
			@Override
			public void onResult(int code, Object data) {
				if (code == 0) {
					NdCommplatformSdk.getInstance().login(config, getContext(), loginListener, null);
				} else {
					loginListener.onResult(code, null);
				}
			}
		});
	}

	/** Offers the accounts used on this device before. */
	final void showAccountList() {
		UtilControlView.showControlFrame(1015, null);
	}

	final void showNoAccountTip() {
		Toast.makeText(getContext(), R.string.nd_account_login_no_account, Toast.LENGTH_SHORT).show();
	}

	/** Opens the third-party login choices. */
	final void showLoginPage() {
		// Lowers the show count before leaving for frame 1005.
		updateShowCount(false);
		UtilControlView.showControlFrame(1005, null);
	}
}
