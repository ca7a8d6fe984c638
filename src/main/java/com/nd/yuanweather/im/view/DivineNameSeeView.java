/*
 * Chat bubble that shows the decoded result of a name-match message. A click on its share layout
 * sends name-match tips about the message's sender through DivineTipsSender. Only the XML
 * constructor exists, so the result view comes from onFinishInflate.
 */
package com.nd.yuanweather.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.yuanweather.R;
import com.nd.yuanweather.im.divine.DivineTipsSender;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;

public class DivineNameSeeView extends LinearLayout implements View.OnClickListener, MessageHolder {
    private TextView resultView;
    private ChatMessage imMessage;

    public DivineNameSeeView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultView = (TextView)findViewById(R.id.onekey_result);
        findViewById(R.id.share_layout).setOnClickListener(this);
    }

    @Override
    public void setMessage(ChatMessage message) {
        imMessage = message;
        DivineBaseIMMessage titleMessage = ImLauncher.parseMessage(message);
        if(titleMessage != null){
            resultView.setText(titleMessage.getResult());
        }
        // message must be non-null here. Group chats get the incoming bubble background, while
        // other chats get resource 0, which clears any background left from an earlier message.
        if(message.isGroup()){
            setBackgroundResource(R.drawable.chat_from_bkgd_normal);
        } else {
            setBackgroundResource(0);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public ChatMessage getMessage() {
        return imMessage;
    }

    // 点击看姓名相处点评
    @Override
    public void onClick(View view) {
        // Uses the sender uid of the message last passed to setMessage.
        DivineTipsSender.sendNameMatchTips(getContext(), imMessage.getNDMessage().uidFrom);
    }
}
