/*
 * Lets the user enter a password twice and submit it as a password reset for an account handed
 * over by openSetPasswordPage. That method registers a content message carrying the account and
 * then opens the frame. When the frame is shown, loadAccount takes the account from that message.
 * Pressing confirm runs submitPassword, which checks both fields and calls the SDK's
 * resetPassword. Its callback re-enables the button, reports the outcome by toast and, on success,
 * returns to the preview.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneSetPasswordView extends
		NdFrameInnerContent {

	private EditText oldPasswordView;

	/**
	 * Its text is only compared with oldPasswordView's text and is never sent to the SDK.
	 */
	private EditText newPasswordView;


	/**
	 * Set only by loadAccount; it stays null until a message arrives, and keeps its last value
	 * when the page is shown again without a new message.
	 */
	private String account;

	View confirmButton;

	public NDPhoneSetPasswordView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_set_password_title);
		rightButtonVisible = false;
		rightButtonText = "";
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(
				R.layout.nd_set_password,
				null);
	}

	@Override
	protected void onViewCreated(View view) {
		oldPasswordView = (EditText) view.findViewById(R.id.nd_set_password_old);
		newPasswordView = (EditText) view.findViewById(R.id.nd_set_password_new);

		confirmButton = view.findViewById(R.id.nd_set_password_confirm);

		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
	}

	@Override
	protected void onVisibilityChanged(boolean shown, int styleOnRestore) {
		clearFocus();
		if (shown) {
			loadAccount();
		}
	}

	@Override
	public NdFrameInnerContent withId(int viewId) {
		return super.withId(viewId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	final void submitPassword() {
		String oldPassword = oldPasswordView.getText().toString();

		// The validity check runs on the first field only; the second field is judged only by
		// matching it.
		if (!ND2UIUtil.isValidPassword(oldPassword)) {
			Toast.makeText(getContext(), R.string.nd_password_check,
					Toast.LENGTH_LONG).show();
			return;
		} else if (oldPassword.compareTo(newPasswordView.getText().toString()) != 0) {
			HttpToast.showToast(getContext(),
					R.string.nd_error_no_password_no_equal);
			return;
		}

		// Disabled to block repeat submits while the request is pending; the callback re-enables
		// it whatever the result code.
		confirmButton.setEnabled(false);

		NdCallbackListener<String> listener = new NdCallbackListener<String>() {
			@Override
			public void onResult(int code, String message) {
				confirmButton.setEnabled(true);
				updateShowCount(false);

				switch (code) {
				case 0: {
					Toast.makeText(getContext(),
							R.string.nd_find_password_reset_success,
							Toast.LENGTH_LONG).show();
					UtilControlView.showPreview(null);
					break;
				}
				default: {
					// A server-supplied message takes priority; only when it is null does the
					// code-based error toast appear.
					if (message != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG)
								.show();
					} else {
						HttpToast.showErrorToast(this, getContext(), code);
					}
					break;
				}
				}
			}
		};
		// The listener is registered and the count raised before the request is issued; the
		// callback lowers the count again.
		addListener(listener);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().resetPassword(
				account, oldPassword, getContext(),
				listener);
	}

	public static void openSetPasswordPage(String account) {
		// The message is registered under 10004 before frame 4006 is shown, so loadAccount can
		// find it when the frame becomes visible.
		ContentMessage message = new ContentMessage(10004);
		message.putExtra("account", account);
		UtilControlView.showControlFrameFlagged(4006, false, message);
	}

	private void loadAccount() {
		ContentMessage message = UtilControlView.getMessage(10004);
		if (message != null) {
			account = (String) message.getExtra("account");
			// Unregistering consumes the message, so each opening delivers its account once.
			UtilControlView.unregisterMessage(message);
		}
	}
}
