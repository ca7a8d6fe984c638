/*
 * Shows a full-screen dialog that switches between a loading view with a spinning icon, a retry
 * panel and an alert message. show() displays the dialog once and restarts the spin on every call.
 * showRetry and showMessage first ease any running spin to a stop, then change which layouts are
 * visible. Taps on the retry area go to the RetryListener, while the OK, close and cancel buttons
 * dismiss the dialog.
 */
package com.nd.yuanweather.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.widget.PatchRotateAnimation;

/**
 * 加载对话框，可切换为加载中、重试和提示信息三种状态
 *
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {
	/**
	 * May be null, in which case retry taps are ignored.
	 */
	public RetryListener listener;
	private final View alertLayout;
	private final View dismissButton;
	private final View loadingLayout;
	private final View retryLayout;
	private ImageView spinnerIcon;
	private TextView titleText;
	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.th_view_common_loading, null);

		titleText = ((TextView) rootView.findViewById(R.id.tv_title));
		messageText = ((TextView) rootView.findViewById(R.id.tv_alertmsg));
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Setting the minimum size to the display's pixel size keeps the content filling the
		// screen.
		rootView.setMinimumHeight(metrics.heightPixels);
		rootView.setMinimumWidth(metrics.widthPixels);

		spinnerIcon = ((ImageView) rootView.findViewById(R.id.spinner));
		dismissButton = rootView.findViewById(R.id.btn_cancel);

		// The buttons and the retry area get a minimum width equal to the screen width less
		// CommonUtils.dpToPixels(20).
		dismissButton.setMinimumWidth(metrics.widthPixels - CommonUtils.dpToPixels(20.0F));
		retryLayout = rootView.findViewById(R.id.ll_retry);
		retryLayout.setMinimumWidth(metrics.widthPixels - CommonUtils.dpToPixels(20.0F));
		retryLayout.setOnClickListener(this);
		dismissButton.setOnClickListener(this);

		View alertOkButton = rootView.findViewById(R.id.btn_alert_ok);
		alertOkButton.setMinimumWidth(metrics.widthPixels - CommonUtils.dpToPixels(20.0F));
		alertOkButton.setOnClickListener(this);
		View closeButton = rootView.findViewById(R.id.btn_close);
		closeButton.setMinimumWidth(metrics.widthPixels - CommonUtils.dpToPixels(20.0F));
		closeButton.setOnClickListener(this);

		alertLayout = rootView.findViewById(R.id.ll_alert);
		loadingLayout = rootView.findViewById(R.id.ll_loading);
		setCancelable(true);
		setContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * show() calls this each time, so every call restarts the spin at 0 degrees.
	 */
	public void startSpinner() {
		// The turn is around the view's own centre: the pivot is relative to self, at 0.5. It
		// makes one full turn per second, repeating forever and restarting each time.
		PatchRotateAnimation spin = new PatchRotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		spin.setDuration(1000L);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatMode(Animation.RESTART);
		spinnerIcon.startAnimation(spin);
	}

	@Override
	public void onClick(View v) {
		// The three dismiss buttons return early, and so do unknown ids; only ll_retry leaves the
		// switch and reaches the listener.
		switch (v.getId()) {
			default:
				return;
			case R.id.btn_alert_ok:
			case R.id.btn_close:
			case R.id.btn_cancel:
				dismiss();
				return;
			case R.id.ll_retry:

		}
		if (listener != null) {
			listener.onRetry();
		}
	}

	/**
	 * Hides the retry and alert layouts and shows the title with the loading layout; it does not
	 * start the spinner.
	 */
	public void showLoadingState() {
		retryLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);

		loadingLayout.setVisibility(View.VISIBLE);
		alertLayout.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
	}

	/**
	 * Shows the retry panel and the message while hiding the title; the loading and alert layouts
	 * keep their visibility.
	 */
	public void showRetry() {
		stopSpinner();
		retryLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);

		messageText.setVisibility(View.VISIBLE);
	}

	/**
	 * message must not be null, since replace is called on it. For example, 'Rain [heavy]' becomes
	 * 'Rain <font color="#f9d730">heavy</font>' before Html.fromHtml renders it.
	 */
	public void showMessage(String message) {
		stopSpinner();

		alertLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);

		// 方括号内的文字以高亮色显示，换行转为 <br/>
		message = message.replace("[", "<font color=\"#f9d730\">");
		message = message.replace("]", "</font>");
		message = message.replace("\n", "<br/>");

		messageText.setText(Html.fromHtml(message));
	}

	/**
	 * Acts only while a PatchRotateAnimation is set on the icon. It replaces that animation with a
	 * two-second decelerating turn from its currentDegrees to 360, held at the end by fillAfter,
	 * so the icon glides to rest instead of jumping.
	 */
	private void stopSpinner() {
		if ((spinnerIcon.getAnimation() instanceof PatchRotateAnimation)) {
			PatchRotateAnimation runningSpin = (PatchRotateAnimation) spinnerIcon.getAnimation();
			RotateAnimation finishSpin = new RotateAnimation(runningSpin.currentDegrees, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			finishSpin.setInterpolator(new DecelerateInterpolator());
			finishSpin.setRepeatCount(0);
			finishSpin.setFillAfter(true);
			finishSpin.setDuration(2000L);
			spinnerIcon.startAnimation(finishSpin);
		}
	}

	public void setRetryListener(RetryListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		// Skips super.show() when the dialog is already showing, so a second call only restarts
		// the spin.
		if (!isShowing()) {
			super.show();
		}
		startSpinner();
	}
}
