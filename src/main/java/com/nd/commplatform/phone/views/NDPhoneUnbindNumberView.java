/*
 * Lets the user unbind a phone number from the logged-in account through an SMS code. On each
 * visibility change it queries the bind status through BindPhoneFlow and then shows a tip with the
 * login name and bound number. The gain-code button runs sendCode, which validates the number and
 * asks the SDK to send an unbind SMS code. On success it starts a handler-driven resend countdown.
 * The bind button runs submitUnbind, which validates the number and code, calls unbindPhone, and
 * on success re-queries the status, clears the local binding and returns to the preview.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneUnbindNumberView extends
		NdFrameInnerContent {

	private EditText phoneNumberInput;

	private EditText codeInput;

	View bindButton;

	View gainCodeButton;

	TextView gainCodeText;

	TextView tipsView;

	/**
	 * Seconds left before resend is allowed; the handler decrements it and resets it to 40 when it
	 * reaches zero.
	 */
	int countdownSeconds = 40;

	Handler countdownHandler;

	public NDPhoneUnbindNumberView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_unbind_phone_number_title);
		rightButtonVisible = false;
		rightButtonText = "";
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(
				R.layout.nd_unbind_phone_number,
				null);
	}

	@Override
	protected void onViewCreated(View view) {
		tipsView = (TextView) view.findViewById(R.id.nd_unbind_phone_number_tips);
		// Hidden until the bind-status query finishes and fills in the text.
		tipsView.setVisibility(View.GONE);
		
		phoneNumberInput = (EditText) view.findViewById(R.id.nd_unbind_phone_number_bind_edit_phone_number);
		codeInput = (EditText) view.findViewById(R.id.nd_unbind_phone_number_bind_edit_code);

		gainCodeButton = view.findViewById(R.id.nd_unbind_phone_number_gain);
		gainCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		gainCodeText = (TextView) view.findViewById(R.id.nd_unbind_phone_number_gain_text);

		bindButton = view.findViewById(R.id.nd_unbind_phone_number_bind);
		bindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUnbind();
			}
		});
	}

	@Override
	protected void onVisibilityChanged(boolean shown, int styleOnRestore) {
		clearFocus();
		
		// Runs whether the view is being shown or hidden. The searching flag is cleared before
		// each query, and the raised count is lowered in onFinished.
		updateShowCount(true);
		BindPhoneFlow.setSearching(false);
		BindPhoneFlow.queryBindStatus(getContext(), new BindPhoneFlow.SearchListener() {
			@Override
			public void onFinished() {
				updateShowCount(false);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(getContext().getString(R.string.nd_unbind_phone_tips, 
						NdCommplatformSdk.getInstance().getLoginName(), BindPhoneFlow.getPhoneNumber()));
			}
		});
	}

	@Override
	public NdFrameInnerContent withId(int viewId) {
		return super.withId(viewId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests an unbind SMS code for the typed number. An invalid number stops here with a toast
	 * from checkPhoneNumber.
	 */
	final void sendCode() {
		final String phoneNumber = phoneNumberInput.getText().toString();

		if (!checkPhoneNumber(phoneNumber))
			return;

		// 指向验证码
		codeInput.requestFocus();

		gainCodeButton.setEnabled(false);
		NdCallbackListener listener = new NdCallbackListener() {
			@Override
			public void onResult(int code, Object obj) {
				// Re-enabled on every result; on success startCountdown disables it again at once,
				// so only a failure leaves it usable right away.
				gainCodeButton.setEnabled(true);
				updateShowCount(false);

				switch (code) {
				case 0: {
					Toast.makeText(getContext(),
							R.string.nd_sms_had_send_tip,
							Toast.LENGTH_LONG).show();
					startCountdown();
					break;
				}

				default: {
					HttpToast.showErrorToast(this, getContext(), code);
					break;
				}
				}
			}
		};
		addListener(listener);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().sendUnbindSmsCode(
				phoneNumber, getContext(), listener);
	}

	/**
	 * Each message shows the current count and schedules the next one 1000 ms later. Starting from
	 * 40, the text reads 40, 39 … 1; the message after "1" finds zero, re-enables the button,
	 * hides the text and restores 40, about 40 seconds in all.
	 */
	final void startCountdown() {
		gainCodeButton.setEnabled(false);
		gainCodeText.setVisibility(View.VISIBLE);
		// Ticks once per second; re-enables the resend button when the count runs out
		countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (countdownSeconds > 0) {
					gainCodeText.setText(getContext().getString(
							R.string.nd_find_password_wait_format,
							Integer.valueOf(countdownSeconds)));
					// The next tick is queued before the decrement, so the value displayed is the
					// one before decrementing.
					countdownHandler.sendMessageDelayed(new Message(), 1000);
					countdownSeconds--;
				} else {
					gainCodeButton.setEnabled(true);
					gainCodeText.setVisibility(View.INVISIBLE);
					countdownSeconds = 40;
				}
			}
		};
		countdownHandler.sendMessage(new Message());
	}

	/**
	 * Both the number and the code must pass their checks before the button is disabled and the
	 * request sent.
	 */
	final void submitUnbind() {
		final String phoneNumber = phoneNumberInput.getText().toString();

		if (!checkPhoneNumber(phoneNumber))
			return;

		String code = codeInput.getText().toString();

		if (!checkCodeNotEmpty(code))
			return;

		bindButton.setEnabled(false);
		NdCallbackListener listener = new NdCallbackListener() {
			@Override
			public void onResult(int code, Object obj) {
				bindButton.setEnabled(true);
				updateShowCount(false);
				switch (code) {
				case 0: {
					// On success the count is raised again for a second bind-status query. The
					// local binding is cleared and the preview shown only after that query
					// finishes.
					updateShowCount(true);
					BindPhoneFlow.setSearching(false);
					BindPhoneFlow.queryBindStatus(getContext(), new BindPhoneFlow.SearchListener() {
						@Override
						public void onFinished() {
							updateShowCount(false);
							BindPhoneFlow.clearLocalBinding(getContext());
							Toast.makeText(
									getContext(),
									R.string.nd_unbind_phone_result_success_format,
									Toast.LENGTH_LONG).show();
							UtilControlView.showPreview(null);
						}
					});
					break;
				}

				default: {
					HttpToast.showErrorToast(this, getContext(), code);
					break;
				}
				}
			}
		};
		addListener(listener);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().unbindPhone(
				code, phoneNumber, getContext(), listener);
	}

	/**
	 * A whitespace-only code counts as empty. The caller still sends the untrimmed text.
	 */
	private boolean checkCodeNotEmpty(String code) {
		boolean ret = false;
		String _code = code.trim();
		if (TextUtils.isEmpty(_code)) {
			HttpToast.showToast(getContext(),
					R.string.nd_unbind_phone_number_error_empty_code);
		} else {
			ret = true;
		}
		return ret;
	}

	// Accepts exactly 11 decimal digits
	private boolean checkPhoneNumber(String phoneNumber) {
		boolean ret = false;
		String _number = phoneNumber.trim();

		if (!TextUtils.isEmpty(_number)) {
			// When the length is not 11, valid starts false and the loop breaks at the first
			// character. For example, "13800138000" with surrounding spaces passes after trimming,
			// while "1380013800a" fails at its last character.
			boolean valid = _number.length() == 11;
			for (int i = 0; i < _number.length(); i++) {
				if (_number.charAt(i) < '0' || _number.charAt(i) > '9'
						|| !valid) {
					valid = false;
					break;
				}
			}
			if (valid) {
				ret = true;
			} else {
				HttpToast
						.showToast(
								getContext(),
								R.string.nd_unbind_phone_number_error_invalid_number);
			}
		} else {
			// An empty or blank number gets its own toast, separate from the invalid-number one.
			HttpToast.showToast(getContext(),
					R.string.nd_unbind_phone_number_error_empty_number);
		}
		return ret;
	}

	public static void openUnbindPage() {
		// Opens frame 4003 with no message; the page gets its data from the bind-status query
		// instead.
		UtilControlView.showControlFrame(4003, null);
	}
}
