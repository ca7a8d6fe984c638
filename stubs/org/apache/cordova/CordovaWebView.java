// Stand-in for the Cordova (2.x) web view that the mall page hosts: a plain WebView with the
// history step the page calls.
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
	}

	/** Goes one page back; false when there is no page to go back to. */
	public boolean backHistory() {
		if (canGoBack()) {
			goBack();
			return true;
		}
		return false;
	}
}
