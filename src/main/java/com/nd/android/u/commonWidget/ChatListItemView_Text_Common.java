/*
 * Shows a text chat message as a TextView, with smileys turned into images by SmileyTextHelper.
 * setMessage sets gravity, colour, text size and layout again on every bind so a reused view does
 * not keep old settings. When CommonUtils.hasSpecialChar finds special characters, it also
 * installs a TouchMovement movement method and a pressed-state touch listener. The only
 * constructor needs an AttributeSet, as when the view is inflated from XML.
 */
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
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import android.view.MotionEvent;

public class ChatListItemView_Text_Common extends TextView implements MessageHolder {

    Context context;
    ChatMessage item;

    public ChatListItemView_Text_Common(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Not registered with setOnLongClickListener; it reaches the view only through TouchMovement.
     */
    private OnLongClickListener longClickListener = new LongClickDialogListener(this);

    @Override
    public void setMessage(ChatMessage chatmessage) {
        this.item = chatmessage;
        String title = this.item.getTitle();
        // A null title becomes empty, so the smiley builder and hasSpecialChar always get a
        // non-null string.
        if (title == null) {
            title = "";
        }

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        setVisibility(View.VISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(ChatConfig.getInstance().getTextSize());

        CharSequence charSequence = SmileyTextHelper.buildSmileyText(title);
        setText(charSequence);

        // With no special characters, any movement method and touch listener set by an earlier
        // bind stay in place.
        if (CommonUtils.hasSpecialChar(title)) {
            setMovementMethod(new TouchMovement(longClickListener));

            setOnTouchListener(new PressedStateTouchListener(this));

        }

        // The cast assumes LinearLayout params; params of another type throw ClassCastException,
        // and null params are replaced with new ones.
        LinearLayout.LayoutParams lyParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (lyParams == null) {
            lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lyParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lyParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Weight 1 lets the text take its share of the row's spare width while it wraps its
        // content.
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

    static class LongClickDialogListener
      implements View.OnLongClickListener
    {
      final ChatListItemView_Text_Common itemView;

      LongClickDialogListener(ChatListItemView_Text_Common itemView){
        this.itemView = itemView;
      }

      /**
       * Uses whatever message setMessage bound last, and returns true so the long press counts as
       * consumed.
       */
      public boolean onLongClick(View view){
        ItemActionDialog.getInstance().showDialog(this.itemView.context, this.itemView.item);
        return true;
      }
    }

    /**
     * Installed only together with TouchMovement, for titles that contain special characters.
     */
    static class PressedStateTouchListener
      implements View.OnTouchListener
    {
      final ChatListItemView_Text_Common itemView;

      PressedStateTouchListener(ChatListItemView_Text_Common itemView){
            this.itemView = itemView;
      }

      public boolean onTouch(View view, MotionEvent event){
            // Down sets the pressed state and up or cancel clears it, so it
            // follows the finger. Returning false lets the movement method still receive the event.
            switch(event.getAction()){
            	case MotionEvent.ACTION_DOWN:
    	        	this.itemView.setPressed(true);
    	                break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                            this.itemView.setPressed(false);
                            break;
                    default:
                            break;
              }
              return false;
      }
    }
}
