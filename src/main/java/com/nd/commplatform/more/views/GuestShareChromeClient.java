/*
 * Chrome client for the guest-share web view. It shows the host view's progress indicator while a
 * page loads and returns to the preview when the script closes the window. It also replaces
 * JavaScript alert and confirm prompts with native dialogs that cannot be cancelled, and their
 * button listeners resolve the JsResult.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.commplatform.controlcenter.UtilControlView;

class GuestShareChromeClient extends WebChromeClient {
	final NDMoreGuestShareView view;
	
	GuestShareChromeClient(NDMoreGuestShareView view) {
		super();
		this.view = view;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress from 0 to 99 shows the indicator; 100 or any value outside that range hides it.
		// For example, 45 shows it and 100 hides it.
		if (newProgress >= 0 && newProgress < 100) {
			this.view.progressView.setVisibility(View.VISIBLE);
		} else {
			this.view.progressView.setVisibility(View.GONE);
		}
	}
	/**
	 * js window close
	 */
	@Override
	public void onCloseWindow(WebView window) {
		UtilControlView.showPreview(null);
	}

	/**
	 * js alert
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		new AlertDialog.Builder(this.view.getContext()).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new GuestShareAlertOkListener(this, result))
				.setCancelable(false).create().show();
		// Returning true tells WebView that the prompt is handled here, so the script stays
		// blocked until a listener resolves the result.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new GuestShareConfirmOkListener(this, result));
		builder.setNeutralButton(android.R.string.cancel,
				new GuestShareConfirmCancelListener(this, result));
		builder.setCancelable(false);
		AlertDialog ad = builder.show();
		// Taps outside the dialog are ignored as well, so the only way to release the script is
		// through one of the two buttons.
		ad.setCanceledOnTouchOutside(false);
		return true;
	}
}
