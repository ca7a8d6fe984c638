/*
 * Clickable chat bubble for a name-match message that shows its decoded title and result. When
 * clicked with a network available, it opens NameMatchAty for the message's bussid. It inflates
 * its own layout in the constructor, so unlike the XML-inflated views it can be created in code,
 * as MessageContainerView does.
 */
package com.nd.yuanweather.im.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.tools.NameMatchAty;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;

public class NameMatchView extends LinearLayout implements MessageHolder {
    private TextView titleView;
    private TextView resultView;
	private ChatMessage imMessage;
	public NameMatchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.message_divine_namematch_layout, this);
        setClickable(true);
        titleView = (TextView) findViewById(R.id.name_match);
        resultView = (TextView) findViewById(R.id.beautiful_girl);

		
		// Returning false passes the touch on to the view's normal handling, which still produces
		// the click; this listener only mirrors the press on down, up and cancel.
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			      int act = event.getAction();
			      switch (act){
			          case MotionEvent.ACTION_DOWN:
			              setPressed(true);
			              break;
			          case MotionEvent.ACTION_UP:
			          case MotionEvent.ACTION_CANCEL:
			              setPressed(false);
			              break;
			          default:
			              break;

			      }
			      return false;	
			}
		});

    }

    /**
     * super is not called, so any registered OnClickListener is skipped. The click also counts as
     * handled when the network check fails or the message does not parse.
     */
    @Override
    public boolean performClick() {
        if(UpdateHelper.checkNetwork(getContext())){
            DivineBaseIMMessage divineIMMessage = ImLauncher.parseMessage(imMessage);
            if(divineIMMessage != null){
                NameMatchAty.startNameMatchTask(getContext(), null, divineIMMessage.bussid);
            }
        }
        return true;
    }

    @Override
    public void setMessage(ChatMessage message) {
        imMessage = message;
        DivineBaseIMMessage divineIMMessage = ImLauncher.parseMessage(message);
        if(divineIMMessage != null){
            titleView.setText(divineIMMessage.getTitle());
            resultView.setText(divineIMMessage.getResult());
        }else {
            // Clearing matters because the container reuses this view for every namepd message.
            titleView.setText(null);
            resultView.setText(null);
        }
    }

    @Override
    public ChatMessage getMessage() {
        return imMessage;
    }


    @Override
    public boolean isValid() {
        return true;
    }


}
