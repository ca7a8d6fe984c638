/*
 * Prompt shown when a bound number is not yet active, letting the user bind it or leave. Each time
 * it becomes visible it reads the phone number from the waiting content message and removes the
 * message. The bind button passes that number to the bind-number page, while leave and the left
 * title button return to the preview.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneBindNumberUnActivityTipView extends NdFrameInnerContent {
	
	String phoneNumber;
	
	public NDPhoneBindNumberUnActivityTipView(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(
                R.layout.nd_bind_phone_number_unactivity_tip, null);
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
		findViewById(R.id.nd_title_bar_button_left).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        UtilControlView.showPreview(null);
                    }
                }
                ); 
        
        findViewById(R.id.nd_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NDPhoneBindNumberView.pushPhoneNumber(phoneNumber);
            }
        });

        findViewById(R.id.nd_leave).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UtilControlView.showPreview(null);
            }
        });
        
	}
	
	@Override
    protected void onVisibilityChanged(boolean visible, int preOrientation) {
        if (visible) {
            initContent();
        }
    }
    
    private void initContent() {
        
        ContentMessage m = UtilControlView.getMessage(10007);
        // With no waiting message, the bind button forwards the number from the previous showing,
        // or null.
        if (m != null) {
            phoneNumber = (String)m.getExtra("phoneNumber");
        }
        // Removed whether or not it was found, so the next showing only reads a message posted
        // after this one.
        UtilControlView.removeMessage(10007);
    }

}
