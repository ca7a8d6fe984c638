package com.nd.commplatform.more.views;

import android.content.Context;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.util.NDProcessResult;

/**
 * The recharge page for the app's own currency, in a web view; it may ask for a recharge SMS.
 */
public class NDMoreCustomVirtualRechargeView extends NdFrameInnerContent {
	WebView webView;
	View progressView;
	/** Text, SPNo and ReturnUrl of the recharge SMS the page asks for. */
	java.util.HashMap<String, String> smsParams = new java.util.HashMap<String, String>();
	boolean orderUsed;
	/** Told when the recharge SMS has gone; then the page's return address is loaded. */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			context.unregisterReceiver(this);
			String returnUrl = smsParams.get("ReturnUrl");
			if (returnUrl != null) {
				webView.loadUrl(returnUrl);
			}
		}
	};
	/** A pay waits for this recharge. */
	boolean payPending = NDProcessResult.hasResult(2);

	public NDMoreCustomVirtualRechargeView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		rightButtonVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		progressView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressView.setVisibility(View.GONE);
		layout.addView(progressView, new LinearLayout.LayoutParams(-1, -2));
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RechargeWebViewClient(this));
		webView.setWebChromeClient(new RechargeChromeClient(this));
		layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		return layout;
	}

	@Override
	protected void onViewCreated(View view) {
		webView.loadUrl(NdCommplatformSdk.getInstance().getCustomVirtualPayUrl(getContext()));
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}

	/** Sends the recharge SMS; smsReceiver hears when it has gone. */
	void sendSms(Context context, String number, String text) {
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.sms.ndsns.MESSAGE_SENT"), 0);
		SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
	}
}
