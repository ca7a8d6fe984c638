/*
 * Chrome client for the recharge web view. It shows JavaScript alerts and confirms as native
 * dialogs, and it shows the view's progress bar while a page loads and hides it when loading is
 * done. A script that closes the window returns the user to the preview.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.commplatform.controlcenter.UtilControlView;

class VirtualRechargeChromeClient extends WebChromeClient {
	final NDMoreVirtualRechargeView virtualRechargeView;
	
	VirtualRechargeChromeClient(NDMoreVirtualRechargeView v) {
		super();
		this.virtualRechargeView = v;
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		UtilControlView.showPreview(null);
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// Returning true means the WebView waits for the JsResult. The dialog cannot be cancelled,
		// so OK, which confirms the result, is the only way to close it, and the page script is
		// not left blocked.
		new AlertDialog.Builder(
				virtualRechargeView.getContext())
				.setMessage(message)
				.setPositiveButton(
						android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				virtualRechargeView.getContext());
		dialog.setMessage(message);
		// OK confirms and the neutral button cancels. Back and outside touches are disabled, so
		// every way of closing the dialog resolves the JsResult.
		dialog.setPositiveButton(
						android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
		dialog.setNeutralButton(
				android.R.string.cancel,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		dialog.setCancelable(false);
		dialog.show().setCanceledOnTouchOutside(false);
		return true;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress from 0 to 99 shows the bar; 100 hides it, and so does any negative value.
		if (newProgress >= 0 && newProgress < 100) {
			virtualRechargeView.progressBar.setVisibility(View.VISIBLE);
		} else {
			virtualRechargeView.progressBar.setVisibility(View.GONE);
		}
	}
}
