/*
 * Routes navigation in the recharge web view. A URL that contains the blank page prefix followed
 * by a command name is intercepted: the two record queries open control frames, BackToClient
 * leaves the page, SmsSend sends an SMS built from the URL's parameters, DownApp goes to
 * DownAppUtil and CallPhone opens the dialer. Any other URL gets the default handling. An
 * "OrderSnUsed=" parameter in any URL sets a flag on the view, and that flag later decides how
 * BackToClient exits. Load errors replace the view's children with a network-error layout, and
 * certificate errors cancel the load.
 */
package com.nd.commplatform.more.views;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.DownAppUtil;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;

import java.net.URLDecoder;

class VirtualRechargeWebViewClient extends WebViewClient {
	final NDMoreVirtualRechargeView virtualRechargeView;
	
	VirtualRechargeWebViewClient(NDMoreVirtualRechargeView v) {
		super();
		this.virtualRechargeView = v;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		virtualRechargeView.removeAllViews();
		virtualRechargeView.addView(LayoutInflater.from(virtualRechargeView.getContext()).inflate(
					R.layout.nd_network_error, null), new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
		((TextView)virtualRechargeView.findViewById(R.id.nd_error_desc)).setText(description);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		if (url.indexOf("OrderSnUsed=") != -1) {
			// This check runs before the command checks and the flag is never reset here, so once
			// it is set it stays set for the view.
			virtualRechargeView.orderSnUsed = true;
		}	
		// These command URLs open the same frames, 1107 and 1112, as the records view's consumes
		// and recharges buttons.
		if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryConsumeRecord") != -1) {
			UtilControlView.showControlFrame(
					1107, null);
			return true;
		} else if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryCreditRecord") != -1) {
			UtilControlView.showControlFrame(
					1112, null);
			return true;
		} else if (url.indexOf(ND2UIConstant.blankPagePrefix + "BackToClient") != -1) {
			// If an order number was used, the whole control center is destroyed; otherwise the
			// view only returns to the preview.
			if (virtualRechargeView.orderSnUsed) {
				UtilControlView.destroyControlCenter();
			} else {
				UtilControlView.showPreview(null);
			}
			return true;
		} else if (url.indexOf(ND2UIConstant.blankPagePrefix + "SmsSend") != -1) {
			// The URL is split on "&" and the text after each key is taken and URL-decoded. For
			// example, "…SmsSend?SPNo=1&Text=a%20b" gives SPNo "1" and Text "a b". If a key
			// appears more than once, the last one wins.
			String[] paramAllStrings = url.split("&");
			// Clearing the map stops parameters from an earlier SmsSend from carrying over.
			virtualRechargeView.smsParams.clear();
			for (String string : paramAllStrings) {
				if (string.indexOf("Text=") != -1) {
					String[] strings = string.split("Text=", -1);
					virtualRechargeView.smsParams.put("Text", URLDecoder.decode(strings[1]));
				} else if (string.indexOf("SPNo=") != -1) {
					String[] strings = string.split("SPNo=", -1);
					virtualRechargeView.smsParams.put("SPNo", URLDecoder.decode(strings[1]));
				} else if (string.indexOf("ReturnUrl=") != -1) {
					String[] strings = string.split("ReturnUrl=", -1);
					virtualRechargeView.smsParams.put("ReturnUrl", URLDecoder.decode(strings[1]));
				}
			}
			
			// The sent-result receiver is registered before the SMS goes out, and nothing is sent
			// if none of the three keys was found.
			if (!virtualRechargeView.smsParams.isEmpty()) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.sms.ndsns.MESSAGE_SENT");
				virtualRechargeView.getContext().registerReceiver(virtualRechargeView.smsSentReceiver, new IntentFilter("com.android.sms.ndsns.MESSAGE_SENT"));
				virtualRechargeView.sendSms(virtualRechargeView.getContext(), (String)virtualRechargeView.smsParams.get("SPNo"), (String)virtualRechargeView.smsParams.get("Text"));
			}
			return true;
		} else if (url.indexOf(ND2UIConstant.blankPagePrefix + "DownApp") != -1) {
			DownAppUtil downAppUtil = new DownAppUtil();
			// DownAppUtil's return value decides whether the WebView still loads the URL itself.
			return downAppUtil.handleDownloadRequest(virtualRechargeView, virtualRechargeView.getContext(), url);
		} else if (url.indexOf(ND2UIConstant.blankPagePrefix + "CallPhone") != -1) {
			String numberString = null;
			String[] pairs = url.split("&");
			// Only the first PhoneNo pair is used, and its value is URL-decoded before it goes
			// into a tel: URI.
			for (String pairString : pairs) {
				if (pairString.indexOf("PhoneNo=") != -1) {
					String[] strings = pairString.split("PhoneNo=", -1);
					numberString = URLDecoder.decode(strings[1]);
					break;
				}
			}
			if (numberString != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + numberString));
				// If the dialer activity cannot be started, the exception is swallowed and the URL
				// is still reported as handled.
				try {
					UtilControlView.getActivity().startActivity(intent);
				} catch (Exception e) {
				}
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// While result slot 2 holds a value, every page start overwrites it with -24003.
		if (NDProcessResult.hasResult(2)) {
			NDProcessResult.putResult(2, -24003);
		}
	}
}
