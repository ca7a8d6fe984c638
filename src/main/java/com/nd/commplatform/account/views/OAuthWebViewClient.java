/*
 * Watches page loads in the OAuth web view for the redirect back from the provider. It then sends
 * the redirect's query string to the SDK to log in with the third-party account. Detection runs in
 * onPageStarted, so the redirect page is stopped before it loads. A denied authorisation returns
 * to the preview frame. Otherwise the SDK result either finishes the login and closes the control
 * center, or hands off to the view's own login().
 */
package com.nd.commplatform.account.views;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.ND3rdPlatformSorter;
import com.nd.commplatform.util.NDProcessResult;

import java.net.MalformedURLException;
import java.net.URL;

class OAuthWebViewClient extends WebViewClient {
	
	final NDAccountOAuthView oauthView;
	
	OAuthWebViewClient(NDAccountOAuthView arg) {
		oauthView = arg;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.requestFocus();
	}
	/**
	 * The view's entire content, web view included, is replaced by the network error layout, which
	 * shows the description text.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		oauthView.removeAllViews();
		View errorView = LayoutInflater.from(oauthView.getContext()).inflate(R.layout.nd_network_error, null);
		oauthView.addView(errorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		TextView textView = (TextView) oauthView.findViewById(R.id.nd_error_desc);
		textView.setText(description);
	}
	/**
	 * The load is cancelled on every SSL error, whatever its kind.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		handleRedirect(view, url);
	}
	
	/**
	 * Matches a URL that starts with the callback URL, or that contains oauth_verifier or
	 * access_token anywhere. It returns true when the redirect is handled, even when the URL fails
	 * to parse.
	 */
	private boolean handleRedirect(WebView view, String url) {
		boolean bHandled = false;
		if (url.startsWith(oauthView.redirect.getCallbackUrl()) 
				|| url.indexOf("oauth_verifier") >= 0
				|| url.indexOf("access_token") >= 0) {
			
			oauthView.webView.stopLoading();
			
			// Both substrings must be present; for example, a query of error=access_denied returns
			// to the preview frame.
			if (url.indexOf("error=") >= 0
					&& url.indexOf("denied") >= 0) {
				UtilControlView.showPreview(null);
				bHandled = true;
			} else {
				try {
					URL urlObj = new URL(url);
					// The query comes without its leading '?': a URL ending in ?code=1&state=2
					// gives code=1&state=2. A URL with no query gives null, which is turned into
					// an empty string.
					String queryString = urlObj.getQuery();
					if (TextUtils.isEmpty(queryString)) {
						queryString = "";
					}

					NdCallbackListener<NdThirdAccountTypeInfo> listener = 
						new NdCallbackListener<NdThirdAccountTypeInfo>() {
						@Override
						public void onResult(int resultCode,
								final NdThirdAccountTypeInfo thirdTypeInfo) {
							// Every result clears the searching flag before the branch on the
							// code.
							oauthView.updateShowCount(false);
							BindPhoneFlow.setSearching(false);
							if (resultCode == 0) {
								ND2UITitleUserInfo.getInstance().setUserInfo(null);
								final String uin = NdCommplatformSdk.getInstance().getUin();
								// A non-empty uin together with a non-guest session counts as
								// already logged in. The result is recorded, platform usage is
								// recorded for sorting, and the control center closes. A guest
								// session or an empty uin goes to oauthView.login() instead.
								if (null != uin && uin.length() > 0 && !NdCommplatformSdk.getInstance().isGuest()) {
									// already logged in
									NDProcessResult.putResult(1, 0);
									ND3rdPlatformSorter sorter = new ND3rdPlatformSorter(oauthView.getContext());
									sorter.recordUsage(oauthView.getContext(), String.valueOf(thirdTypeInfo.getId()));
									ND2UITitleUserInfo.getInstance().setThirdAccountType(thirdTypeInfo);
									UtilControlView.destroyControlCenter();
								} else {
									oauthView.login();
								}
							} else {
								// On failure the flow returns to the preview frame and a toast
								// shows the error for that code.
								UtilControlView.showPreview(null);
								HttpToast.showErrorToast(this, oauthView.getContext(), resultCode);
							}
						}
					};
					// The listener is added to the view before the SDK request starts.
					oauthView.addListener(listener);
					oauthView.updateShowCount(false);
					NdCommplatformSdk.getInstance().loginBy3rdAccount(oauthView.platform.getId(), queryString,
							oauthView.getContext(), listener);
					oauthView.updateShowCount(true);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				bHandled = true;
			}
		}
		return bHandled;
	}
}
