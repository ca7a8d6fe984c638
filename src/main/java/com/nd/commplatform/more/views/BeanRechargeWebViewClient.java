/*
 * Intercepts navigation in the recharge WebView. A URL that contains ND2UIConstant.blankPagePrefix
 * followed by a command name acts as a command to the client: open a record frame, leave the page,
 * send an SMS, download an app or dial a number. Any other URL gets the default handling. State is
 * shared with NDMoreBeanRechargeView: orderSnUsed decides how the page is left, smsParams and
 * smsSentReceiver carry an SMS request, and pendingResult controls what is written to result slot
 * 2 when a page starts.
 */
package com.nd.commplatform.more.views;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.DownAppUtil;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;

import java.net.URLDecoder;

class BeanRechargeWebViewClient extends WebViewClient {

    final NDMoreBeanRechargeView beanRechargeView;

    BeanRechargeWebViewClient(NDMoreBeanRechargeView beanRechargeView) {
        this.beanRechargeView = beanRechargeView;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * On a load error the whole recharge view, WebView included, is replaced by the network error
     * layout. The description is then written into the nd_error_desc view found in that new
     * layout.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        beanRechargeView.removeAllViews();
        View errorLayout = LayoutInflater.from(beanRechargeView.getContext()).inflate(R.layout.nd_network_error, null);
        beanRechargeView.addView(errorLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        TextView errorDescView = (TextView) beanRechargeView.findViewById(R.id.nd_error_desc);
        errorDescView.setText(description);
    }

    /**
     * Any SSL certificate error cancels the load instead of proceeding.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        handler.cancel();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // orderSnUsed only latches: once any intercepted URL contains "OrderSnUsed=", it stays
        // true for later URLs, because nothing here sets it back to false.
        beanRechargeView.orderSnUsed = url.indexOf("OrderSnUsed=") == -1 ? beanRechargeView.orderSnUsed : true;
        boolean handleResult = true;
        // Commands are matched as substrings anywhere in the URL and tested in this order, so the
        // first matching name wins.
        if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryConsumeRecord") != -1) {
            UtilControlView.showControlFrame(1107, null);
        } else if (url.indexOf(ND2UIConstant.blankPagePrefix + "QueryCreditRecord") != -1) {
            UtilControlView.showControlFrame(1112, null);
        } else if (url.indexOf(ND2UIConstant.blankPagePrefix + "BackToClient") != -1) {
            // If an order number has been used, the whole control center is closed; otherwise the
            // user goes back to the preview.
            if (beanRechargeView.orderSnUsed) {
                UtilControlView.destroyControlCenter();
            } else {
                UtilControlView.showPreview((ContentMessage)null);
            }
        } else if (url.indexOf(ND2UIConstant.blankPagePrefix + "SmsSend") != -1) {
            //发送短信
            String[] tmpArr = url.split("&");
            // Clearing first stops parameters from an earlier SMS request carrying into this one.
            // Each "&" segment gives the URL-decoded text after its key. For example,
            // "...SmsSend&SPNo=123&Text=a%20b" yields SPNo "123" and Text "a b", and a repeated
            // key overwrites the earlier value.
            beanRechargeView.smsParams.clear();

            for (String str : tmpArr) {
                if (str.indexOf("Text=") != -1) {
                    String[] tmp = str.split("Text=", -1);
                    beanRechargeView.smsParams.put("Text", URLDecoder.decode(tmp[1]));
                } else if (str.indexOf("SPNo=") != -1) {
                    String[] tmp = str.split("SPNo=", -1);
                    beanRechargeView.smsParams.put("SPNo", URLDecoder.decode(tmp[1]));
                } else if (str.indexOf("ReturnUrl=") != -1) {
                    String[] tmp = str.split("ReturnUrl=", -1);
                    beanRechargeView.smsParams.put("ReturnUrl", URLDecoder.decode(tmp[1]));
                }
            }
            // The receiver for the MESSAGE_SENT broadcast is registered before sendSms runs, so it
            // is in place for this send's status. Nothing is sent when no known key was found.
            if (!beanRechargeView.smsParams.isEmpty()) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.android.sms.ndsns.MESSAGE_SENT");
                beanRechargeView.getContext().registerReceiver(beanRechargeView.smsSentReceiver,
                        new IntentFilter("com.android.sms.ndsns.MESSAGE_SENT"));
                beanRechargeView.sendSms(beanRechargeView.getContext(), (String) beanRechargeView.smsParams.get("SPNo"),
                        (String) beanRechargeView.smsParams.get("Text"));
            }

        } else if (url.indexOf(ND2UIConstant.blankPagePrefix + "DownApp") != -1) {
            // For DownApp, the return value comes from DownAppUtil instead of the default true.
            DownAppUtil dap = new DownAppUtil();
            handleResult = dap.handleDownloadRequest(beanRechargeView, beanRechargeView.getContext(), url);
        } else if (url.indexOf(ND2UIConstant.blankPagePrefix + "CallPhone") != -1){
            String[] tmpArr = url.split("&");

            String phoneNo = null;
            for (String str : tmpArr) {
                if (str.indexOf("PhoneNo=") != -1) {
                    String[] tmp = str.split("PhoneNo=", -1);
                    phoneNo = URLDecoder.decode(tmp[1]);
                    break;
                }
            }
            if (phoneNo != null) {
                Intent dialPhoneIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel://" + phoneNo));
                try {
                    UtilControlView.getActivity().startActivity(dialPhoneIntent);
                } catch (Exception e) {
                    //未找到打电话的方法
                }
            }
        } else {
            // Unrecognised URLs get the base WebViewClient answer.
            handleResult = super.shouldOverrideUrlLoading(view, url);
        }
        return handleResult;
    }

    // 页面开始加载设置默认充值错误
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // On each page start, if the view has a pending result and slot 2 already holds a value,
        // that value becomes -4004 unless it is -6004. So -6004 survives page changes and every
        // other value is replaced.
        if (beanRechargeView.pendingResult
                && NDProcessResult.hasResult(2)) {
            if (NDProcessResult.getResultValue(2) != -6004){
                NDProcessResult
                        .putResult(2, -4004);
            }
        }
    }
}
