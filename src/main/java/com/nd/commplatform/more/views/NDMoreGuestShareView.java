/*
 * Shows a full-height web page for guest sharing, with a horizontal progress bar above it. The
 * page address is built when the view is created and carries the current session, so the page
 * opens under the SDK's present login.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.util.AddressActUtil;

/**
 * The page where a guest shares the app, in a web view.
 */
public class NDMoreGuestShareView extends NdFrameInnerContent {
	WebView webView;
	View progressView;

	public NDMoreGuestShareView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		rightButtonVisible = false;
		// The web view fills the rest of the layout and scrolls its own page, so the frame does
		// not wrap the content in a scroll view.
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Hidden at first; the clients set up below receive this view and can reach the progress
		// bar.
		progressView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressView.setVisibility(View.GONE);
		layout.addView(progressView, new LinearLayout.LayoutParams(-1, -2));
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GuestShareWebViewClient(this));
		webView.setWebChromeClient(new GuestShareChromeClient(this));
		layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		return layout;
	}

	@Override
	protected void onViewCreated(View view) {
		// The base address comes from AddressActUtil for -4 and Constant.mpServiceUrl, and the
		// session id is appended without encoding; by Java string concatenation, a null id would
		// be sent as the text "null".
		webView.loadUrl(AddressActUtil.getAddressName(-4, Constant.mpServiceUrl) + "?SessionId="
				+ NdCommplatformSdk.getInstance().getSessionId());
	}

	@Override
	protected void onVisibilityChanged(boolean update, int requestId) {
	}
}
