/*
 * Shows a third-party platform's login page inside a WebView. onCreated sets the frame options,
 * createContentView inflates the layout, and onViewCreated builds the WebView and adds it to the
 * container. On becoming visible, the view takes the platform and bound-account list from message
 * 4004, which NDMoreSetOtherLoginView posts on a row tap. It consumes that message, fetches the
 * platform config and loads the URL built from it.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.NdThirdPlatformConfig;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.NDAutoCompleteHelper;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class NDMoreSetOtherLoginSinaView extends NdFrameInnerContent {

	protected EditText accountEdit;
	WebView webView;
	NdThirdPartyPlatform platform;
    private List<NdThirdAccountTypeInfo> bindedAccounts;
    private LinearLayout webContainer;
    private WebViewClient webViewClient;
	
	public NDMoreSetOtherLoginSinaView(Context context) {
		super(context);
	}

    /* (non-Javadoc)
     * @see com.nd.commplatform.widget.NdFrameInnerContent#initContent()
     */
    @Override
    protected void onCreated() {
        // The title bar is hidden, but a return button and a right button are shown, and
        // right-button taps go to SinaLoginClickListener.
        this.titleBarVisible = false;
        this.returnButtonVisible = true;
        this.title = getContext().getString(R.string.nd_more_account_set_other_login_sina);
        this.rightButtonVisible = true;
        this.rightButtonText = getContext().getString(R.string.nd_account_sina_button_right);
        this.rightButtonListener = new SinaLoginClickListener(this);
        this.defaultVisible = false;
        this.wrapInScrollView = true;
    }

    /* (non-Javadoc)
     * @see com.nd.commplatform.widget.NdFrameInnerContent#createContentView(android.view.LayoutInflater)
     */
    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.nd_account_sina, null);
    }

    /* (non-Javadoc)
     * @see com.nd.commplatform.widget.NdFrameInnerContent#onViewCreated(android.view.View)
     */
    @Override
    protected void onViewCreated(View layout) {
        webContainer = (LinearLayout)layout.findViewById(R.id.nd_account_sina_layout);
        // The WebView is built in code rather than in the layout. It has a transparent background,
        // JavaScript enabled and cache mode 0, and fills the container because -1 means
        // match_parent.
        webView = new WebView(getContext());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(0);
        webViewClient = new SinaWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webContainer.addView(webView, new LinearLayout.LayoutParams(-1, -1));
    }

    /* (non-Javadoc)
     * @see com.nd.commplatform.widget.NdFrameInnerContent#onVisibilityChanged(boolean, int)
     */
    @Override
    protected void onVisibilityChanged(boolean visible, int origin) {
        if (!visible) {
            return;
        }
        // The message is read and then removed, so each message loads the page once. Later
        // visibility changes with no new message leave the current page as it is.
        ContentMessage message = UtilControlView.getMessage(4004);
        if (message == null) {
            return;
        }
        platform = (NdThirdPartyPlatform)message.getExtra("platform");
        bindedAccounts = (List<NdThirdAccountTypeInfo>)message.getExtra("binded");
        UtilControlView.removeMessage(4004);
        // The page loads only when the callback reports code 0 with a non-null config, and
        // config.init() must run before buildUrl. On failure the WebView keeps whatever it showed
        // before.
        NdCommplatformSdk.getInstance().getThirdPlatformConfig(getContext(), platform.getPlatformId(), new NdCallbackListener<NdThirdPlatformConfig>(){

            /* (non-Javadoc)
             * @see com.nd.commplatform.NdCallbackListener#callback(int, java.lang.Object)
             */
            @Override
            public void onResult(int code, NdThirdPlatformConfig config) {
                if (code != 0 || config == null) {
                    return;
                }
                config.init();
                String invite = config.buildUrl(platform.getPlatformId(), "");
                webView.loadUrl(invite);
            }});
    }

    /* (non-Javadoc)
     * @see com.nd.commplatform.widget.NdFrameInnerContent#withId(int)
     */
    @Override
    public NdFrameInnerContent withId(int id) {
        // The auto-complete helper is attached to accountEdit each time an id is assigned, before
        // the base withId returns.
        NDAutoCompleteHelper.attach(accountEdit);
        return super.withId(id);
    }
}
