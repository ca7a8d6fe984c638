/*
 * Screen shown after a successful payment. It turns off the frame's own title bar and uses the
 * title bar inside its layout, whose left button, like the back key, resumes a pending internal
 * payment or else destroys the control center. The right button is given ChatItemAdapter and then
 * hidden, so the consumes link is the visible way to the records view, and an exit link destroys
 * the control center directly. Nothing is refreshed when the view is shown again.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class ND91PaySuccessView extends NdFrameInnerContent {

	protected View leftButton;
	protected View rightButton;

	public ND91PaySuccessView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here and does the same as the left title button.
			if (InternalPayProcess.hasPendingPay())
				InternalPayProcess.resumePendingPay();
			else
				UtilControlView.destroyControlCenter();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onCreated() {
		// Every piece the frame would supply is switched off because the layout carries its own
		// title bar and buttons.
		titleBarVisible = false;
		returnButtonVisible = false;
		title = null;
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return (ViewGroup) inflater.inflate(R.layout.nd_pay_pass, null);
	}

	@Override
	protected void onViewCreated(View view) {

		((TextView) view.findViewById(R.id.nd_title_bar_title))
				.setText(getContext().getString(R.string.nd_pay_success));

		leftButton = view.findViewById(R.id.nd_title_bar_button_left);
		leftButton.setBackgroundResource(R.drawable.nd_title_bar_return_btn_xml);
		((Button) leftButton).setText(R.string.nd_more_consume_detail_button_left);
		leftButton.setOnClickListener(new ChatAppViewHolder(this));

		rightButton = view.findViewById(R.id.nd_title_bar_button_right);
		((Button) rightButton).setText(R.string.nd_pay_button_view_consumes);
		rightButton.setOnClickListener(new ChatItemAdapter(this));

		// The right button is hidden right after getting its listener; the consumes link below
		// gets its own ChatItemAdapter instead.
		view.findViewById(R.id.nd_title_bar_button_right).setVisibility(
				View.GONE);
		((TextView) view.findViewById(R.id.nd_pay_pass_goto_consumes))
				.setOnClickListener(new ChatItemAdapter(this));

		TextView tips = (TextView) view.findViewById(R.id.nd_pay_success_tips);
		SpannableStringBuilder style = new SpannableStringBuilder(
				getContext().getString(R.string.nd_pay_success_tips));
		// Colors the characters at indexes 10 to 13 of the tips string, so that string must be at
		// least 14 characters long or setSpan throws; EXCLUSIVE_INCLUSIVE lets text inserted at
		// the end of the range take the color.
		style.setSpan(
				new ForegroundColorSpan(getContext().getResources().getColor(
						R.color.nd_orchid_color)), 10, 14,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tips.setText(style);

		((TextView) view.findViewById(R.id.nd_pay_pass_exit))
				.setOnClickListener(new ExitClickListener(this));
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		// nop
	}
}
