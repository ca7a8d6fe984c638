/*
 * Chrome client for the OAuth web view. It turns page JavaScript alerts and confirms into native
 * dialogs, shows the view's progress bar while a page loads, and returns to the preview frame when
 * the page closes its window.
 */
package com.nd.commplatform.account.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.commplatform.controlcenter.UtilControlView;

class OAuthChromeClient extends WebChromeClient {

	final NDAccountOAuthView oauthView;
	
	OAuthChromeClient(NDAccountOAuthView arg) {
		oauthView = arg;
	}

	@Override
	public void onCloseWindow(WebView arg0) {
		UtilControlView.showPreview(null);
	}
	/**
	 * Returning true marks the alert as handled here. The dialog cannot be cancelled, so OK is the
	 * only exit; it confirms the result and the page's script resumes.
	 */
	@Override
	public boolean onJsAlert(WebView webview, String url, String message,
			final JsResult result) {
		new AlertDialog.Builder(oauthView.getContext())
	    .setMessage(message)
	    .setPositiveButton(android.R.string.ok,
	            new AlertDialog.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		               result.confirm();
		            }
		     })
	    .setCancelable(false)
	    .create()
	    .show();		
		return true;
	}
		
	/**
	 * OK confirms and the neutral Cancel button cancels. Back-button and outside-touch dismissal
	 * are both disabled, so the JsResult always gets one of these answers.
	 */
	@Override
	public boolean onJsConfirm(WebView arg0, String arg1, String message,
			final JsResult result) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(oauthView.getContext());
		dialog.setMessage(message);
		dialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int which) {
						result.confirm();
					}
				});
		dialog.setNeutralButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		dialog.setCancelable(false);
		dialog.show().setCanceledOnTouchOutside(false);
		return true;
	}
	/**
	 * Progress from 0 to 99 shows the bar, and 100 hides it; for example, 42 shows it. Negative
	 * values also hide it.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 0 && newProgress < 100) {
			oauthView.progressBar.setVisibility(View.VISIBLE);
		} else {
			oauthView.progressBar.setVisibility(View.GONE);
		}
	}
}
