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
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.util.NDProcessResult;

/**
 * The platform-bean recharge page of the pay server, in a web view. A recharge by SMS is sent from
 * here when the page asks for it.
 */
public class NDMoreBeanRechargeView extends NdFrameInnerContent {
	WebView webView;
	View progressBar;
	/** Text, SPNo and ReturnUrl of the recharge SMS the page asks for. */
	java.util.HashMap<String, String> smsParams = new java.util.HashMap<String, String>();
	boolean orderSnUsed;
	/** Told when the recharge SMS has gone; then the page's return address is loaded. */
	BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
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
	boolean pendingResult = NDProcessResult.hasResult(2);

	public NDMoreBeanRechargeView(Context context) {
		super(context);
	}

	public static void show(Context context) {
		UtilControlView.startControlCenterView(context, 4, 1114, null);
	}

	/** Opens the page for the order param of a system message. */
	public static void show(String param) {
		ContentMessage message = new ContentMessage(1114);
		message.putExtra("param", param);
		UtilControlView.showControlFrame(1114, message);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_91dou_recharge);
		rightButtonVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		layout.addView(progressBar, new LinearLayout.LayoutParams(-1, -2));
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BeanRechargeWebViewClient(this));
		webView.setWebChromeClient(new BeanRechargeChromeClient(this));
		layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		return layout;
	}

	@Override
	protected void onViewCreated(View view) {
		String url = NdCommplatformSdk.getInstance().getWebRechargeUrl(getContext());
		ContentMessage message = UtilControlView.removeMessage(1114);
		if (message != null && message.getExtra("param") != null) {
			url += "&Param=" + message.getExtra("param");
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}

	/** Sends the recharge SMS; smsSentReceiver hears when it has gone. */
	void sendSms(Context context, String number, String text) {
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), 0);
		SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
	}

	static final String SMS_SENT = "com.android.sms.ndsns.MESSAGE_SENT";
}
