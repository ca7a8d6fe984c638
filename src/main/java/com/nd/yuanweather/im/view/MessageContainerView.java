/*
 * A single chat-message slot that picks its child view by the parsed message's imtype, builds that
 * view once per type and swaps it in only when the type changes. setMessage drives everything: it
 * parses, looks up or creates the holder, attaches it with the stored long-click listener, then
 * forwards the message. Touch handling only toggles the pressed state on down, up and cancel.
 */
package com.nd.yuanweather.im.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.yuanweather.R;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;

import java.util.HashMap;

public class MessageContainerView extends FrameLayout implements MessageHolder {

    private MessageHolder currentView = null;
    /**
     * One holder per imtype for the life of this container; entries are never removed, not even
     * when a message fails to parse.
     */
    private HashMap<String, MessageHolder> viewCache = new HashMap<String, MessageHolder>();
    private View.OnLongClickListener longClickListener = null;
	private ChatMessage imMessage;
	
	public MessageContainerView(Context context) {
		super(context);
	}
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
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
                ret = super.onTouchEvent(event);
                break;

        }
        return ret;
    }

    /**
     * This overrides View's setter, so the container itself keeps no long-click listener. The
     * stored listener is set on each child as it is attached, so a child that is already showing
     * does not get a listener set afterwards.
     */
    public void setOnLongClickListener(OnLongClickListener listener){
 		longClickListener = listener;
	}

    @Override
    public void setMessage(ChatMessage message) {
        imMessage = message;
        DivineBaseIMMessage baseIMMessage = ImLauncher.parseMessage(message);
        if(baseIMMessage != null){
            MessageHolder holder = viewCache.get(baseIMMessage.imtype);
            if (holder == null) {
                holder = createViewForType(getContext(), baseIMMessage.imtype);
                viewCache.put(baseIMMessage.imtype, holder);
            }
            // Example: two namepd messages in a row reuse the same NameMatchView and only call
            // setMessage; a namepdxg message after them removes it and attaches the inflated
            // one-key layout.
            if(currentView != holder){
                removeAllViews();
                View holderView = (View)holder;
                addView(holderView);
                holderView.setOnLongClickListener(longClickListener);
                currentView = holder;
            }
            currentView.setMessage(message);
        }else {
            removeAllViews();
            currentView = null;
        }
    }

    /**
     * Returns null for any imtype other than the three listed here.
     */
    private static MessageHolder createViewForType(Context context,String imType){
        MessageHolder holder = null;
        if("namepd".equals(imType)){
            holder = new NameMatchView(context);
        } else if("namepdxg".equals(imType)){
            holder = (MessageHolder) inflate(context, R.layout.message_divine_onekey_name_layout, null);
        }else if("namepdxgret".equals(imType)){
            holder = (MessageHolder) inflate(context, R.layout.message_name_card_layout, null);
        }
        return holder;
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
