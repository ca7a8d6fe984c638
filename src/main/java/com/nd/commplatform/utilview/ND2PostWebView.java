/*
 * WebView subclass whose only constructor is protected and passes a null context.
 */
package com.nd.commplatform.utilview;

import android.webkit.WebView;

public class ND2PostWebView extends WebView {

    protected ND2PostWebView() {
        super(null);
    }
    
}
