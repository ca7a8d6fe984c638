/*
 * Web view client for the recharge page. It turns URLs containing ND2UIConstant.blankPagePrefix
 * plus a command name into native actions: opening record frames, leaving the page, sending an
 * SMS, downloading an app or dialling a number. It also records on the host view whether an order
 * was used, shows a network-error layout when a load fails and cancels SSL errors. On each page
 * start it overwrites result 2 while a payment is pending.
 */
package com.nd.commplatform.more.views;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.DownAppUtil;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;

import java.net.URLDecoder;

class RechargeWebViewClient extends WebViewClient {
	final NDMoreCustomVirtualRechargeView view;
	
	RechargeWebViewClient(NDMoreCustomVirtualRechargeView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// The error layout replaces all of the host view's children, including the web view.
		this.view.removeAllViews();
		LayoutInflater inflater = LayoutInflater
				.from(this.view.getContext());
		View netView = inflater.inflate(R.layout.nd_network_error, null);
		this.view.addView(netView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		TextView errorText = (TextView) this.view
				.findViewById(R.id.nd_error_desc);
		errorText.setText(description);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

	/**
	 * 拦截处理URL
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The flag starts as true, so every matched command URL is handled natively and not
		// loaded. Only DownApp and unmatched URLs take their value from elsewhere.
		boolean flag = true;

		// This check runs before the branch chain, so a URL can both set orderUsed and match a
		// branch. The flag stays set for the later BackToClient decision.
		if (url.indexOf("OrderSnUsed=") != -1) {
			this.view.orderUsed = true;
		}
		// 消耗查询页
		if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryConsumeRecord") != -1) {
			UtilControlView.showControlFrame(1107, null);
		}
		// 充值查询页
		else if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryCreditRecord") != -1) {
			UtilControlView.showControlFrame(1112, null);
		}
		// 返回页（"返回"按钮）
		else if (url.indexOf(ND2UIConstant.blankPagePrefix + "BackToClient") != -1) {
			// Once an order has been used, going back destroys the whole control center; otherwise
			// it returns to the preview.
			if (this.view.orderUsed) {
				UtilControlView.destroyControlCenter();
			} else {
				UtilControlView.showPreview((ContentMessage) null);
			}
		}
		// 发送短信
		else if (url.indexOf(ND2UIConstant.blankPagePrefix + "SmsSend") != -1) {
			// Parameters are split on '&' and matched by substring. For example,
			// ...&SPNo=12345&Text=hi%20there gives SPNo "12345" and Text "hi there". A later part
			// that matches the same key replaces the earlier value.
			String[] param = url.split("&");
			String str = null;

			int len = param.length;
			// The map is cleared first, so values from an earlier SmsSend URL never carry over.
			this.view.smsParams.clear();
			for (int i = 0; i < len; ++i) {
				str = param[i];

				if (str.indexOf("Text=") != -1) {
					String[] parm = str.split("Text=", -1);
					this.view.smsParams.put("Text", URLDecoder.decode(parm[1]));
				} else if (str.indexOf("SPNo=") != -1) {
					String[] parm = str.split("SPNo=", -1);
					this.view.smsParams.put("SPNo", URLDecoder.decode(parm[1]));
				} else if (str.indexOf("ReturnUrl=") != -1) {
					String[] parm = str.split("ReturnUrl=", -1);
					this.view.smsParams.put("ReturnUrl", URLDecoder.decode(parm[1]));
				}
			}

			// The SMS is sent only when at least one key was found, so SPNo or Text can still be
			// null here. The receiver for the sent action is registered before sendSms is called.
			if (!this.view.smsParams.isEmpty()) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.android.sms.ndsns.MESSAGE_SENT");

				this.view.getContext().registerReceiver(this.view.smsReceiver,
						new IntentFilter("com.android.sms.ndsns.MESSAGE_SENT"));

				this.view
						.sendSms(this.view.getContext(),
								(String) this.view.smsParams.get("SPNo"),
								(String) this.view.smsParams.get("Text"));
			}
		}
		else if (url.indexOf(ND2UIConstant.blankPagePrefix + "DownApp") != -1) {
			DownAppUtil downUtil = new DownAppUtil();
			// The download helper's return value replaces the default true, so it decides whether
			// the URL is consumed.
			flag = downUtil.handleDownloadRequest(this.view,
					this.view.getContext(), url);
		} 
		else if (url.indexOf(ND2UIConstant.blankPagePrefix + "CallPhone") != -1) {
			String[] p1 = url.split("&");
			String phoneNo = null;
			String str = null;
			int len = p1.length;
			// Only the first PhoneNo= part is used; the loop stops there.
			for (int i = 0; i < len; ++i) {
				str = p1[i];

				if (str.indexOf("PhoneNo=") != -1) {
					String[] parm = str.split("PhoneNo=", -1);
					phoneNo = URLDecoder.decode(parm[1]);
					break;
				}
			}

			if (null != phoneNo) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("tel://" + phoneNo));
				// Any exception from starting the dialler is ignored, and the URL is still
				// reported as handled.
				try {
					UtilControlView.getActivity().startActivity(intent);
				} catch (Exception e) {
				}
			}
		} else {
			flag = super.shouldOverrideUrlLoading(view, url);
		}

		return flag;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// Each page start that happens while payPending is set and NDProcessResult.hasResult(2) is
		// true overwrites result 2 with -24003.
		if (this.view.payPending && NDProcessResult.hasResult(2)) {
			NDProcessResult.putResult(2, -24003);
		}
	}
	
}
