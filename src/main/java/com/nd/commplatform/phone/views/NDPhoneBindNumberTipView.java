/*
 * Prompt page that shows the binding activity info from BindPhoneFlow and lets the user join or
 * leave. Each time it becomes visible, it sets the info text, takes the phone number from the
 * waiting content message and removes that message. Join forwards the number to the bind-number
 * page; leave and the left title button return to the preview.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneBindNumberTipView extends NdFrameInnerContent {
	
	String phoneNumber;
	
	private TextView activityInfoView;
	
	public NDPhoneBindNumberTipView(Context context) {
		super(context);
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
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(
                R.layout.nd_bind_phone_number_tip, null);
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
        
        findViewById(R.id.nd_join).setOnClickListener(new View.OnClickListener() {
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
        
        activityInfoView = (TextView) findViewById(R.id.nd_activityinfo);
	}
	
	@Override
    protected void onVisibilityChanged(boolean visible, int preOrientation) {
        if (visible) {
            // Shows whatever value BindPhoneFlow last stored from a successful status query.
            activityInfoView.setText(BindPhoneFlow.getActivityInfo());
            initContent();
        }
    }	
	
	@Override
	public NdFrameInnerContent withId(int id) {
	    return super.withId(id);
	}
    
    private void initContent() {
        
        // With no waiting message, phoneNumber keeps its earlier value and the join button
        // forwards that, possibly null.
        ContentMessage m = UtilControlView.getMessage(10000);
        if (m != null) {
            phoneNumber = (String)m.getExtra("phoneNumber");
        }
        // The message is removed whether or not one was found, so the next showing only sees a
        // newly posted message.
        UtilControlView.removeMessage(10000);
    }

}
