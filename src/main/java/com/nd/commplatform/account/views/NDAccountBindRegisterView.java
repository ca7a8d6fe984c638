/*
 * Registration screen used for binding, with fields for account, nickname and password and an
 * agreement checkbox. When it is shown, it fills the account field with a name fetched from the
 * SDK by readyRegistAccount and fills the nickname from the SDK. It shows the SMS option only when
 * a subscriber id is available and no phone number is bound. The static registeredName is reset in
 * onViewCreated, so a name is requested once per created view and reused on later showings.
 * Submission goes through BindRegisterSubmitListener, and validateInput checks the account name
 * and the password, showing a toast for the first one that fails.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDAutoCompleteHelper;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDAccountBindRegisterView extends NdFrameInnerContent {

	protected EditText accountInput;
	protected EditText nicknameInput;
	protected EditText passwordInput;
	protected CheckBox agreeCheckBox;
	protected View agreementView;

	protected View sendSmsView;

	/**
	 * Static, so every instance of this view shares it; it holds the fetched name until the next
	 * onViewCreated resets it.
	 */
	static String registeredName;
	NdThirdPartyPlatform thirdPlatform;

	public NDAccountBindRegisterView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_account_bind_register_title);

		rightButtonVisible = true;
		rightButtonText = getContext().getString(R.string.nd_account_bind_register_button_right);
		// The right button submits; the listener gets this view to read the input fields.
		rightButtonListener = new BindRegisterSubmitListener(this);

		defaultVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_account_bind_register, null);
	}

	@Override
	protected void onViewCreated(View createdView) {
		// 帐号
		accountInput = (EditText) createdView.findViewById(R.id.nd_account_bind_register_account);
		// Adds autocomplete to the account field; withId attaches it again.
		NDAutoCompleteHelper.attach(accountInput);

		// 昵称
		nicknameInput = (EditText) createdView.findViewById(R.id.nd_account_bind_register_nickname);
		nicknameInput.setText(NdCommplatformSdk.getInstance().getNickname());

		// 登陆密码
		passwordInput = (EditText) createdView.findViewById(R.id.nd_account_bind_register_password);

		// 同意条款
		agreeCheckBox = (CheckBox) createdView.findViewById(R.id.nd_account_bind_register_is_agree);
		agreeCheckBox.setOnCheckedChangeListener(new BindAgreeCheckListener(this));
		// 条款详情
		agreementView = createdView.findViewById(R.id.nd_account_bind_register_agreement);
		agreementView.setOnClickListener(new BindRegisterBackListener(this));

		// 短信绑定
		sendSmsView = createdView.findViewById(R.id.nd_account_bind_register_send_sms);

		// Reset so the next showing asks the SDK for a fresh account name.
		registeredName = null;
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		if (isVisible) {
			// On the first showing this is null, which leaves the field empty until the request
			// returns.
			accountInput.setText(registeredName);
			nicknameInput.setText(NdCommplatformSdk.getInstance().getNickname());

			String imsi = ND2UIUtil.getSubscriberId(getContext());

			// The SMS view is hidden when there is no subscriber id or the SDK says a phone number
			// is already bound.
			if (imsi == null || NdCommplatformSdk.getInstance().hasPhoneNum()) {
				sendSmsView.setVisibility(View.GONE);

			} else {
				sendSmsView.setVisibility(View.VISIBLE);
			}

			// Only requests when no name has been fetched yet, so showing the view again after a
			// success sends no new request.
			if (isVisible && (registeredName == null)) {
				requestRegisterAccount();
			}
		}

		if (isVisible) {
			// Takes the "platform" extra from message 4002 when one exists; otherwise
			// thirdPlatform keeps its earlier value.
			ContentMessage message = UtilControlView.getMessage(4002);
			if (message != null) {
				thirdPlatform = (NdThirdPartyPlatform) message.getExtra("platform");
			}
		}
	}

	@Override
	public NdFrameInnerContent withId(int id) {
		NDAutoCompleteHelper.attach(accountInput);
		return super.withId(id);
	}

	// Private Method

	private void requestRegisterAccount() {
		NdCallbackListener<String> callback = new NdCallbackListener<String>() {

			@Override
			public void onResult(int statusCode, String param1) {
				// Matches the updateShowCount(true) made just before the request was sent.
				updateShowCount(false);

				if (statusCode == 0) {
					// Kept so later showings reuse it; the field is filled only if empty, so text
					// the user typed meanwhile is not overwritten.
					registeredName = param1;

					if (accountInput.getText().toString().length() == 0) {
						accountInput.setText(param1);
					}

				} else {
					HttpToast.showErrorToast(this, getContext(), statusCode);
				}
			}
		};

		// Called with false before the listener is replaced and with true right before the
		// request, pairing with the false in onResult.
		updateShowCount(false);

		// remove existing listener
		putListenerReplace(1, callback, true);

		updateShowCount(true);

		NdCommplatformSdk.getInstance().readyRegistAccount(getContext(), callback);
	}

	/**
	 * Checks in order and toasts only the first failure; valid is true only when
	 * AccountNameValidator returns 0 and the password passes ND2UIUtil.isValidPassword.
	 */
	boolean validateInput(String currAccount, String currPasswd, String currName) {
		boolean valid = false;

		if (AccountNameValidator.validateAccountName(currAccount) != 0) {
			Toast toast = Toast.makeText(getContext(), R.string.nd_91acount_check, Toast.LENGTH_LONG);
			toast.show();

		} else if (false == ND2UIUtil.isValidPassword(currPasswd)) {
			Toast toast = Toast.makeText(getContext(), R.string.nd_password_check, Toast.LENGTH_LONG);
			toast.show();

		} else {
			valid = true;
		}

		return valid;
	}
}
