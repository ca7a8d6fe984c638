/*
 * Builds a progress bar above a JavaScript-enabled web view and attaches the OAuth web and chrome
 * clients to it. onViewCreated takes the platform from message 4002 and fetches that platform's
 * web login config. It then keeps the config in redirect and loads the login page it builds.
 * platform and redirect are package fields so the client objects, which receive this view, can
 * read them.
 */
package com.nd.commplatform.account.views;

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
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.NdThirdPlatformConfig;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * Logs in with a third-party account: the platform's authorisation page in a web view;
 * OAuthWebViewClient logs in with the answer when the page returns to the redirect address.
 */
public class NDAccountOAuthView extends NdFrameInnerContent {
	WebView webView;
	View progressBar;
	NdThirdPartyPlatform platform;
	NdThirdPlatformConfig redirect;

	public NDAccountOAuthView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		rightButtonVisible = false;
		// The web view fills the screen and scrolls on its own, so no wrapping scroll view is
		// used.
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the bar spans the width at its natural
		// height, and the web view takes the rest.
		layout.addView(progressBar, new LinearLayout.LayoutParams(-1, -2));
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		webView.setWebChromeClient(new OAuthChromeClient(this));
		layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		return layout;
	}

	@Override
	protected void onViewCreated(View view) {
		ContentMessage message = UtilControlView.removeMessage(4002);
		// With no message there is no platform, so nothing is requested and the web view stays
		// empty.
		if (message == null) {
			return;
		}
		platform = (NdThirdPartyPlatform) message.getExtra("platform");
		updateShowCount(true);
		NdCommplatformSdk.getInstance().getThirdPlatformConfig(getContext(), platform.getPlatformId(),
				new NdCallbackListener<NdThirdPlatformConfig>() {
					@Override
					public void onResult(int code, NdThirdPlatformConfig config) {
						updateShowCount(false);
						// A failed request or a null config leaves the page unloaded and calls
						// showPreview(null) instead.
						if (code != 0 || config == null) {
							UtilControlView.showPreview(null);
							return;
						}
						redirect = config;
						// init must come before buildUrl so an empty main URL falls back to the
						// backup. With extra "", the URL gets only PlatformType and CallBackUrl,
						// joined by ? or & depending on whether the page URL already has a query.
						config.init();
						webView.loadUrl(config.buildUrl(platform.getPlatformId(), ""));
					}
				});
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}

	/** The third-party login gave no platform account: it is bound to one next. */
	final void login() {
		UtilControlView.showControlFrame(1001, null);
	}
}
