/*
 * Binds a third-party account in three steps. The message queued under 4004 supplies the platform
 * and the accounts already bound. The SDK then fetches that platform's configuration, and the
 * authorisation page is built from it. The web client reports the answer back through
 * onAccountBound or handleOAuthQuery. updateShowCount(true) and updateShowCount(false) bracket
 * each request to the server.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.NdThirdPlatformConfig;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

/**
 * Binds a third-party account to the logged-in account: the platform's authorisation page in a
 * web view; OAuthWebViewClient takes the answer when the page returns to the callback address.
 */
public class NDMoreOAuthView extends NdFrameInnerContent {
	WebView webView;
	View progressView;
	NdThirdPartyPlatform platform;
	NdThirdPlatformConfig oauthConfig;
	/**
	 * Filled from the message extra "binded"; it stays null when the message has no such extra.
	 */
	List<NdThirdAccountTypeInfo> bindedAccounts;

	public NDMoreOAuthView(Context context) {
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
		webView.setWebViewClient(new OAuthWebViewClient(this));
		webView.setWebChromeClient(new OAuthChromeClient(this));
		layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		return layout;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onViewCreated(View view) {
		// Removing the message means it is used once. With no message, nothing is loaded and the
		// page stays blank.
		ContentMessage message = UtilControlView.removeMessage(4004);
		if (message == null) {
			return;
		}
		// Unchecked casts: an extra of any other type throws ClassCastException here. A null
		// platform would fail at getPlatformId below.
		platform = (NdThirdPartyPlatform) message.getExtra("platform");
		bindedAccounts = (List<NdThirdAccountTypeInfo>) message.getExtra("binded");
		updateShowCount(true);
		NdCommplatformSdk.getInstance().getThirdPlatformConfig(getContext(), platform.getPlatformId(),
				new NdCallbackListener<NdThirdPlatformConfig>() {
					@Override
					public void onResult(int code, NdThirdPlatformConfig config) {
						updateShowCount(false);
						// A failed code or a missing config closes the view through
						// showPreview(null), and no page is loaded.
						if (code != 0 || config == null) {
							UtilControlView.showPreview(null);
							return;
						}
						oauthConfig = config;
						// init runs before buildUrl, so the URL is built from the initialised
						// config; the second argument to buildUrl is empty.
						config.init();
						webView.loadUrl(config.buildUrl(platform.getPlatformId(), ""));
					}
				});
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}

	/** The account of platform already bound, or null. */
	final NdThirdAccountTypeInfo findBoundAccount(NdThirdPartyPlatform platform) {
		// Returns null when the list or the platform is missing.
		if (bindedAccounts != null && platform != null) {
			for (NdThirdAccountTypeInfo info : bindedAccounts) {
				// The numeric account type is compared as text with the platform id, so type 3
				// matches only id "3", and only when the account is bound.
				if (String.valueOf(info.getAccountType()).equals(platform.getPlatformId()) && info.isBound()) {
					return info;
				}
			}
		}
		return null;
	}

	final void setCallback(NdCallbackListener<NdThirdAccountTypeInfo> listener) {
		putListenerReplace(1, listener, true);
	}

	/** The bind worked: it becomes the current third-party account and the view closes. */
	final void onAccountBound(NdThirdAccountTypeInfo info) {
		// Makes this account the third-party account shown in the title user info, then closes the
		// view.
		ND2UITitleUserInfo.getInstance().setThirdAccountType(info);
		UtilControlView.showPreview(null);
	}

	/** The account is bound already: the authorisation only renews it. */
	final void handleOAuthQuery(String query) {
		updateShowCount(true);
		// The callback does not check code or info: the view closes once the server answers,
		// whether the verification worked or not.
		NdCommplatformSdk.getInstance().verify3rdAccount(platform.getPlatformId(), query, getContext(),
				new NdCallbackListener<Object>() {
					@Override
					public void onResult(int code, Object info) {
						updateShowCount(false);
						UtilControlView.showPreview(null);
					}
				});
	}
}
