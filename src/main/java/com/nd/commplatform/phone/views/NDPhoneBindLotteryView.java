/*
 * Full-screen page that shows a tip passed in by content message, plus a service phone line built
 * from the account name. showTips posts the message and asks the control center to show the frame.
 * When the view becomes visible, initContent keeps the tip and unregisters the message, and the
 * two texts are then set.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneBindLotteryView extends NdFrameInnerContent {
    
    private String tips;
    
    private TextView tipView;
    
    private TextView serverTelView;
    
    public NDPhoneBindLotteryView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nd_bind_phone_lottery, null);
    }
    
    
    @Override
    protected void onCreated() {
        titleBarVisible = false;
        returnButtonVisible = false;
        title = null;
        rightButtonVisible = false;
        defaultVisible = false;
        wrapInScrollView = false;
    }

    @Override
    protected void onViewCreated(View view) {
        // The layout's left title-bar button and the exit button both go back to the preview with
        // showPreview(null).
        findViewById(R.id.nd_title_bar_button_left).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        UtilControlView.showPreview(null);
                    }
                }
                ); 
        
        findViewById(R.id.nd_lottery_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilControlView.showPreview(null);
            }
        });
        
        tipView = (TextView) findViewById(R.id.nd_lottery_tip);
        
        serverTelView = (TextView) findViewById(R.id.nd_server_tel);
    }
    
    @Override
    protected void onVisibilityChanged(boolean visible, int preOrientation) {
        // Focus is cleared on every visibility change, whether shown or hidden.
        clearFocus();
        if (visible) {
            // initContent must run before setText so that tips holds the newest message; with no
            // message waiting, the tip from the previous showing stays.
            initContent();
            tipView.setText(tips);
            // Fills the nd_service_phone format string with the current account name.
            serverTelView.setText(getContext().getString(
                    R.string.nd_service_phone, NdCommplatformSdk.getInstance().getAccountName()));
        }
    }

    public static void showTips(String tip) {
        // message 10003 carries the tips to frame 4007
        ContentMessage m = new ContentMessage(10003); 
        m.putExtra("tips", tip);
        UtilControlView.showControlFrameFlagged(4007, false, m);
    }

    private void initContent() {
        
        ContentMessage m = UtilControlView.getMessage(10003);
        if (m != null) {
            tips = (String) m.getExtra("tips");
            
            // Unregistering consumes the message, so a later showing without a new showTips call
            // reuses the stored tips field.
            UtilControlView.unregisterMessage(m);
        }
    }
    
}
