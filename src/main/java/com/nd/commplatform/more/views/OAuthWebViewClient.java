/*
 * Watches page loads in an authorization web view and turns the provider's redirect into an
 * account binding. onPageStarted passes each URL to shouldHandleRedirect, which stops loading once
 * the URL begins with the configured callback URL or contains "oauth_verifier" or "access_token".
 * The query string then goes to the SDK's bind3rdAccount when the view has no bound account for
 * its platform, and to the view's handleOAuthQuery otherwise. Load errors replace the view's
 * children with a network-error layout, and certificate errors cancel the load.
 */
package com.nd.commplatform.more.views;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;

import java.net.MalformedURLException;
import java.net.URL;

class OAuthWebViewClient extends WebViewClient {
	final NDMoreOAuthView oauthView;
	
	OAuthWebViewClient(NDMoreOAuthView v) {
		super();
		this.oauthView = v;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
 		// Removes every child, the web view included, so the error layout fills the whole view and
 		// shows the WebView's own error description.
 		oauthView.removeAllViews();
 		oauthView.addView(LayoutInflater.from(oauthView.getContext()).inflate(
 					R.layout.nd_network_error, null), new LinearLayout.LayoutParams(
 							LinearLayout.LayoutParams.FILL_PARENT,
 							LinearLayout.LayoutParams.FILL_PARENT));
 		((TextView)oauthView.findViewById(R.id.nd_error_desc)).setText(description);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling makes the WebView abort the load rather than continue past the certificate
		// error.
		handler.cancel();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The boolean result is not used here, because the check stops the web view itself when it
		// matches.
		shouldHandleRedirect(view, url);
	}
	
	private boolean shouldHandleRedirect(WebView view, String url) {
		if (url.startsWith(oauthView.oauthConfig.getCallbackUrl())
				|| url.indexOf("oauth_verifier") >= 0
				|| url.indexOf("access_token") >= 0) {
			oauthView.webView.stopLoading();
			// A redirect containing both "error=" and "denied" returns to the preview without
			// binding anything.
			if (url.indexOf("error=") >= 0 && url.indexOf("denied") >= 0) {
				// user denied
				UtilControlView.showPreview(null);
				return true;
			}
			try {
				URL u = new URL(url);
				String query = u.getQuery();
				// An absent or empty query becomes "", so neither the bind request nor
				// handleOAuthQuery receives null.
				if (TextUtils.isEmpty(query)) {
					query = "";
				}
				if (oauthView.findBoundAccount(oauthView.platform) == null) {
					NdCallbackListener<NdThirdAccountTypeInfo> callbackListener =
						new NdCallbackListener<NdThirdAccountTypeInfo>() {
							
							@Override
							public void onResult(int ret,
									NdThirdAccountTypeInfo data) {
								// Every result code is forwarded to
								// NdMiscCallbackListener.notifyOAuth; only 0 passes the returned
								// account to the view.
								oauthView.updateShowCount(false);
								NdMiscCallbackListener.notifyOAuth(ret, data);
								if (ret == 0) {
									oauthView.onAccountBound(data);
								} else {
									UtilControlView.showPreview(null);
									HttpToast.showErrorToast(this,
											oauthView.getContext(), ret);
								}
							}
						};
					// The listener is registered with the view before the bind request is issued.
					oauthView.setCallback(callbackListener);
					// The show count is set false then true around the request, and the callback
					// sets it false again when the result arrives.
					oauthView.updateShowCount(false);
					NdCommplatformSdk.getInstance().bind3rdAccount(
							oauthView.platform.getTypeId(), query, oauthView.getContext(),
							callbackListener);
					oauthView.updateShowCount(true);
				} else {
					oauthView.handleOAuthQuery(query);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
