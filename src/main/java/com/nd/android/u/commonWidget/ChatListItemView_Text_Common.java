package com.nd.android.u.commonWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.player.TouchMovement;
import com.nd.android.u.text.SmileyTextHelper;

/**
 * Text message row. Smileys are rendered through SmileyTextHelper.
 */
public class ChatListItemView_Text_Common extends TextView implements MessageHolder {

    Context context;
    ChatMessage item;

    public ChatListItemView_Text_Common(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private OnLongClickListener longClickListener = new ChatListItemView_Text_Common$1(this);

    @Override
    public void setMessage(ChatMessage chatmessage) {
        this.item = chatmessage;
        String title = this.item.getTitle();
        // A null title is shown as empty text and passed as "" to the smiley and special-character
        // checks.
        if (title == null) {
            title = "";
        }

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        setVisibility(View.VISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(ChatConfig.getInstance().getTextSize());

        CharSequence charSequence = SmileyTextHelper.buildSmileyText(title);
        setText(charSequence);

        // Only titles with special characters get TouchMovement and the pressed-state touch
        // listener. TouchMovement receives the same long-click listener.
        if (CommonUtils.hasSpecialChar(title)) {
            setMovementMethod(new TouchMovement(longClickListener));

            setOnTouchListener(new ChatListItemView_Text_Common$2(this));

        }

        // The cast requires the parent to supply LinearLayout.LayoutParams. Each bind resets the
        // size to wrap_content with weight 1.
        LinearLayout.LayoutParams lyParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (lyParams == null) {
            lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lyParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lyParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lyParams.weight = 1.0f;
        setLayoutParams(lyParams);
        setFocusable(true);
    }

    @Override
    public ChatMessage getMessage() {
        return item;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
