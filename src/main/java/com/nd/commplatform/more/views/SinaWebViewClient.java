/*
 * Handles the return from the Sina authorisation page. When a loading URL carries an OAuth answer,
 * loading stops and the URL's query string is sent to the server to bind the account. Listeners
 * are notified either way; the view closes on success and shows an error toast on failure.
 */
package com.nd.commplatform.more.views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.util.HttpToast;

/**
 * Watches the authorisation page of NDMoreSetOtherLoginSinaView: when it returns with the
 * platform's answer, the answer binds the account and the view closes.
 */
class SinaWebViewClient extends WebViewClient {
	final NDMoreSetOtherLoginSinaView view;

	SinaWebViewClient(NDMoreSetOtherLoginSinaView view) {
		this.view = view;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// All other URLs load as normal; only one containing "oauth_verifier" or "access_token" is
		// handled.
		if (url.indexOf("oauth_verifier") < 0 && url.indexOf("access_token") < 0) {
			return;
		}
		// Stops the callback address from loading in the web view, since the answer is taken from
		// the URL itself.
		webView.stopLoading();
		int q = url.indexOf('?');
		// Takes everything after the first '?'. For example, "…/cb?oauth_verifier=abc" gives
		// "oauth_verifier=abc", and a URL with no '?' gives "".
		String query = q < 0 ? "" : url.substring(q + 1);
		view.updateShowCount(true);
		NdCommplatformSdk.getInstance().bind3rdAccount(view.platform.getTypeId(), query, view.getContext(),
				new NdCallbackListener<NdThirdAccountTypeInfo>() {
					@Override
					public void onResult(int code, NdThirdAccountTypeInfo info) {
						view.updateShowCount(false);
						// Runs before the branch, so OAuth listeners hear both success and failure
						// codes.
						NdMiscCallbackListener.notifyOAuth(code, info);
						if (code == 0) {
							UtilControlView.showPreview(null);
						} else {
							HttpToast.showErrorToast(this, view.getContext(), code);
						}
					}
				});
	}
}
