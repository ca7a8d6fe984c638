/*
 * Web view client for the guest-share page. When a load fails, it replaces the host view's content
 * with a network-error layout that shows the failure description. It cancels SSL errors, and it
 * leaves page start, page finish and URL loading to the WebViewClient defaults.
 */
package com.nd.commplatform.more.views;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

class GuestShareWebViewClient extends WebViewClient {
	final NDMoreGuestShareView view;
	
	GuestShareWebViewClient(NDMoreGuestShareView view) {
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

		// Clearing the host first lets the error layout fill the whole view in place of the web
		// page, so the web view is detached from the host here.
		this.view.removeAllViews();
		LayoutInflater inflater = LayoutInflater
				.from(this.view.getContext());
		View netView = inflater.inflate(R.layout.nd_network_error, null);
		this.view.addView(netView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The lookup runs on the host after inflation, so nd_error_desc must exist in
		// nd_network_error, or findViewById returns null and setText fails.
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
		boolean flag = false;
		flag = super.shouldOverrideUrlLoading(view, url);
		return flag;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}
