/*
 * Order confirmation screen for a virtual-currency purchase. Each time it becomes visible it loads
 * the order from the pending internal payment or from the launch intent, then fills in the
 * account, order and balance text. The confirm button (ChatAppAdapter) leads to one of two
 * password dialogs or straight to startPay, and those dialogs' listeners and callbacks call back
 * into initContent, startPay and the shared buyInfo. startPay registers PayCallback in listener
 * slot 2 and hides the return button; PayCallback restores it, and the back-key handling depends
 * on that flag.
 */
package com.nd.commplatform.virtual91pay.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdVirtualCurrency;
import com.nd.commplatform.entry.NdVirtualCurrency.NdVirtualCurrencyType;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.text.DecimalFormat;

public class ND91PayConfirmView extends NdFrameInnerContent {
	/**
	 * Package-visible so PayCallback can read the product id; it stays null until
	 * onVisibilityChanged finds an order, and startPay does nothing while it is null.
	 */
	NdBuyInfo buyInfo;

	private TextView balanceText;

	private View orderListView;

	private TextView productText;
	private TextView countText;
	private TextView moneyText;
	private TextView accountText;
	private Button confirmButton;

	public ND91PayConfirmView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		// The title bar shows the buy title and a return button; returnButtonVisible is later
		// toggled by startPay and PayCallback.
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_pay_title_buy);
		rightButtonVisible = false;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_pay_template, null);
	}

	@Override
	protected void onViewCreated(View view) {

		balanceText = (TextView) view
				.findViewById(R.id.nd_pay_template_current_balance);
		orderListView = view.findViewById(R.id.nd_pay_template_order_list);
		productText = (TextView) view.findViewById(R.id.nd_pay_template_product);
		countText = (TextView) view.findViewById(R.id.nd_pay_template_count);
		moneyText = (TextView) view.findViewById(R.id.nd_pay_template_money);
		orderListView.setVisibility(View.VISIBLE);

		accountText = (TextView) view.findViewById(R.id.nd_curren_account);
		confirmButton = (Button) view.findViewById(R.id.nd_confirm_pay);

		confirmButton.setOnClickListener(new ChatAppAdapter(this));

	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		// A pending internal payment takes precedence over the intent's productInfo extra; if
		// reading the extra throws, the trace is printed and buyInfo keeps its previous value.
		if (isVisible) {
			if (InternalPayProcess.hasPendingPay())
				buyInfo = InternalPayProcess.getPendingBuyInfo();
			else {
				try {
					buyInfo = UtilControlView.getIntent2().getParcelableExtra(
							"productInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			accountText.setText(NdCommplatformSdk.getInstance().getLoginName());
			// Both run on every show, so the balance text reflects any update PayCallback made to
			// the shared currency balance.
			fillOrderInfo();
			refreshBalance();
		}
	}

	/**
	 * Builds the password-setting dialog: same layout as the check dialog, but with its own label,
	 * plain-text input and SetPasswordClickListener on the positive button.
	 */
	final void initContent() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.nd_pay_password_check, null);
		((TextView) root.findViewById(R.id.nd_pay_password_check_text))
				.setText(R.string.nd_pay_label_check_pay_no_password);

		EditText passwordInput = (EditText) root
				.findViewById(R.id.nd_pay_password_check_edit);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

		alert.setView(root);
		alert.setPositiveButton(R.string.nd_yes, new SetPasswordClickListener(this,passwordInput));
		alert.setNegativeButton(R.string.nd_cancel, new CancelPasswordListener(this));
		AlertDialog dialog = alert.show();
		// Touching outside cannot dismiss the dialog, so only its two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Builds the pay-password check dialog, wiring CheckPasswordClickListener to the positive
	 * button and CancelCheckListener to the negative one.
	 */
	final void showPasswordCheckDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.nd_pay_password_check, null);
		EditText passwordInput = (EditText) root
				.findViewById(R.id.nd_pay_password_check_edit);
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setView(root);
		alert.setPositiveButton(R.string.nd_yes,new CheckPasswordClickListener(this,passwordInput));
		alert.setNegativeButton(R.string.nd_cancel, new CancelCheckListener(this));
		AlertDialog dialog = alert.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	final void startPay() {
		// With no order, or with a PayCallback still registered in slot 2 (PayCallback removes it
		// after handling its result), the call is ignored, so repeated taps start only one
		// payment.
		if ((buyInfo != null) && (getListener(2) == null)) {
			// Hiding the return button also makes onKeyDown consume the back key until PayCallback
			// sets the flag back to true.
			returnButtonVisible = false;
			requestOuterRefresh();
			PayCallback cb = new PayCallback(this);
			// The false/true updateShowCount pair brackets the registration; PayCallback makes the
			// matching false call when its result arrives.
			updateShowCount(false);
			putListenerReplace(2, cb, true);
			updateShowCount(true);
			NdCommplatformSdk.getInstance().pay(buyInfo, getContext(), cb);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// back is swallowed while the payment is running
			if (returnButtonVisible) {
				// Not handled: the method returns false and the back key falls through.
				break;
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void fillOrderInfo() {

		// Nothing is updated when there is no order or its description is empty, so the previous
		// texts stay.
		if ((buyInfo != null)
				&& !TextUtils.isEmpty(buyInfo.getProductDesc())) {
			orderListView.setVisibility(View.VISIBLE);

			productText.setText(buyInfo.getProductDesc());
			countText.setText(buyInfo.getQuantity() + "");
			DecimalFormat df = new DecimalFormat("0.00");
			// Example: a unit price of 2.5 and a quantity of 3 give 7.5, shown as "7.50" followed
			// by the currency unit and name.
			double rawMoney = buyInfo.getUnitPrice()
					* buyInfo.getQuantity();
			ND2UITitleUserInfo ui = ND2UITitleUserInfo.getInstance();
			moneyText.setText(new StringBuilder()
					.append(df.format(rawMoney))
					.append(ui.getCurrencyUnit(getContext()))
					.append(ui.getCurrencyName(getContext())).toString());
			// The text starts with the formatted number, so setNumberColor colors just that part.
			setNumberColor(moneyText, R.color.nd_balance_color);
		}
	}

	private void refreshBalance() {
		NdVirtualCurrencyBalance balance = ND2UITitleUserInfo.getInstance()
				.getCurrencyBalance();
		NdVirtualCurrency currency = ND2UITitleUserInfo.getInstance()
				.getCurrencyBalance().getCurrency();

		// CUSTOM currencies show the balance with their own unit and name; any other type uses a
		// format that takes the balance alone.
		if (currency.getType() == NdVirtualCurrencyType.CUSTOM) {
			balanceText.setText(getContext().getString(
					R.string.nd_pay_value_current_balance_virtual_format,
					balance.getBalance(), currency.getUnit(), currency.getName()));
		} else {
			balanceText.setText(getContext().getString(
					R.string.nd_pay_value_current_balance_91_format,
					balance.getBalance()));
		}
		setNumberColor(balanceText, R.color.nd_green);
	}

	// Colors the leading numeric part of the text.
	private void setNumberColor(TextView v, int color) {
		// Scans from the start while characters are digits or '.', recording where that run ends.
		// Example: "7.50 units" gives end 4 and colors "7.50"; text starting with a letter leaves
		// end at -1 and the view unchanged.
		final String str = v.getText().toString();
		int len = str.length();
		int end = -1;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (((c >= '0') && (c <= '9')) || (c == '.')) {
				end = i + 1;
			} else
				break;
		}
		if (end > 0) {
			SpannableString ss = new SpannableString(str);
			ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(color)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			v.setText(ss);
		}
	}
}
