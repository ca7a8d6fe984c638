/*
 * Chrome client for the recharge web page. It replaces the page's JavaScript alert and confirm
 * boxes with native dialogs that cannot be cancelled. It returns to the preview when the page
 * closes its window, and it shows or hides the owning view's progress bar while loading.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;

class BeanRechargeChromeClient extends WebChromeClient {

    final NDMoreBeanRechargeView beanRechargeView;

    BeanRechargeChromeClient(NDMoreBeanRechargeView beanRechargeView) {
        this.beanRechargeView = beanRechargeView;
    }

    public void onCloseWindow(WebView window) {
        UtilControlView.showPreview((ContentMessage)null);
    }

    /**
     * Returning true tells the WebView this method handles the alert. The page's script waits
     * until result.confirm() runs, so the dialog is made non-cancelable to leave OK as the only
     * way out.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(beanRechargeView.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();

        return true;
    }

    /**
     * OK settles the JsResult with confirm(), so the script sees true, and the neutral button uses
     * cancel(), so it sees false. Back and touch-outside are both turned off, so the user has to
     * pick one of the two buttons.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(beanRechargeView.getContext());
        alertbox.setMessage(message);
        alertbox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                result.confirm();
            }
        });
        alertbox.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }

        });
        alertbox.setCancelable(false);
        Dialog dialog = alertbox.show();
        dialog.setCanceledOnTouchOutside(false);

        return true;
    }

    /**
     * Progress from 0 to 99 shows the bar, while 100 or any negative value hides it.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 0 && newProgress < 100) {
            beanRechargeView.progressBar.setVisibility(View.VISIBLE);
        } else {
            beanRechargeView.progressBar.setVisibility(View.GONE);
        }
    }
}
