/*
 * Shows an account and password form for logging in through a third-party platform inside the SDK
 * frame. Each time it becomes visible it reads the platform from content message 4002 and retitles
 * the bar with that platform's name, while SinaLoginClickListener handles the title-bar right
 * button.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.NDAutoCompleteHelper;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDAccountSinaView extends NdFrameInnerContent {
    EditText accountInput;
    EditText passwordInput;

    private TextView contentText;
    /**
     * Overwritten only when a 4002 message exists as the view shows; otherwise the previous
     * platform is kept.
     */
    NdThirdPartyPlatform platform;

    public NDAccountSinaView(Context context) {
        super(context);
        
    }

    @Override
    protected void onCreated() {

        titleBarVisible = true;

        returnButtonVisible = true;

        title = getContext().getString(R.string.nd_account_sina_title);

        rightButtonVisible = true;

        rightButtonText = getContext().getString(R.string.nd_account_sina_button_right);

        rightButtonListener = new SinaLoginClickListener(this);

        defaultVisible = false;

        wrapInScrollView = true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nd_account_sina, null);
    }

    @Override
    protected void onViewCreated(View view) {
        accountInput = (EditText) view.findViewById(R.id.nd_account_sina_account);
        NDAutoCompleteHelper.attach(accountInput);
        passwordInput = (EditText) view.findViewById(R.id.nd_account_sina_password);
        contentText = (TextView) view.findViewById(R.id.nd_account_sina_content);
    }

    @Override
    protected void onVisibilityChanged(boolean visibility, int depth) {
        if (visibility) {
            ContentMessage msg = UtilControlView.getMessage(4002);
            if (msg != null) {
                // A missing extra yields null, which applyPlatform skips, leaving the title set in
                // onCreated.
                platform = (NdThirdPartyPlatform) msg.getExtra("platform");
                applyPlatform(platform);
            }
        }
    }
    
    @Override
    public NdFrameInnerContent withId(int id) {
        NDAutoCompleteHelper.attach(accountInput);
        return super.withId(id) ;
    }

    private void applyPlatform(NdThirdPartyPlatform platform) {
        if (platform != null) {
            // The title is formatted with the platform name, and requestOuterRefresh makes the
            // frame redraw its bar with it.
            super.title = getContext().getString(R.string.nd_account_sina_title_format,
                    platform.getName());
            super.requestOuterRefresh();
        }
    }
}
