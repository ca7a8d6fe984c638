/*
 * TextView that shows one chat message's title with smileys expanded. Text size comes from
 * ChatConfig, and the colour is white for group messages and black otherwise. A file message from
 * another user gets its note appended, plus a line describing the download state, and tapping it
 * starts a download. Text containing special content gets a TouchMovement built with the
 * long-click listener, which opens the item action dialog. A touch listener mirrors the pressed
 * state during that gesture. Each setMessage call also resets the click listener and forces
 * wrap-content layout params.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.f.player.TouchMovement;
import com.nd.android.u.text.SmileyTextHelper;
import com.nd.android.chat.util.DensityUtils;

/**
 * 文本显示Item
 */
public class ChatListItemView_Text extends TextView implements MessageHolder {

	/**
	 * The message from the last setMessage call. Both listeners read it and getMessage returns it.
	 */
	ChatMessage item;
	/**
	 * 是否可被识别成链接
	 */
	private boolean hasLinks;

	public ChatListItemView_Text(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatListItemView_Text(Context context) {
		super(context);
		init();
	}

	private void init() {
		int paddingLR = DensityUtils.dpToPx(getContext(), 5);
		setPadding(paddingLR, 0, paddingLR, 0);
	}

	@Override
	public void setMessage(ChatMessage item) {
		this.item = item;
		String title = this.item.getTitle();

		// A null title becomes empty, so the concatenation, smiley expansion and link check below
		// never see null.
		if (null == title)
			title = "";
		// A received file (80) shows its name and what a tap does: fetch it (again after a failure); while it
		// comes, its progress.
		if (item.getSenderId() == 80 && item.getNDMessage().uidFrom != DownloadRegistry.INSTANCE.session.getUid()) {
			int state = item.getStatus();
			// Status 7 picks the downloaded string and status 6 the downloading string, filled
			// with getDate(). Any other status picks the plain download prompt, so status 0 gives
			// the title, a space, the note, a newline, then the prompt.
			title = title + " " + item.getNote() + "\n" + (state == 7 ? getContext().getString(R.string.chat_file_downloaded)
					: state == 6 ? getContext().getString(R.string.chat_file_downloading, item.getDate())
					: getContext().getString(R.string.chat_file_download));
			setOnClickListener(fileClickListener);
		} else {
			// Every other message clears the click listener, so a file listener from an earlier
			// bind does not stay attached.
			setOnClickListener(null);
		}

		this.setVisibility(View.VISIBLE);
		if (item.isGroup()) {
			setTextColor(0xffffffff);
		}
		else
		{
			setTextColor(0xff000000);
		}
		this.setTextSize(ChatConfig.getInstance().getTextSize());
		this.setText(SmileyTextHelper.buildSmileyText(title));
		// Link detection runs on the raw title, not on the smiley-expanded text that is displayed.
		hasLinks = CommonUtils.hasSpecialChar(title);
		// 如果消息包含链接、电话号码之类信息，则使用可点击的自定义movementMethod，设置长按触发事件

		if (hasLinks) {
			setMovementMethod(new TouchMovement(longClickListener));
			OnTouchListener touchListener = new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Allows the long click event to be triggered.
						setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setPressed(false);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					default:
						break;
					}
					// Returning false lets the event go on to the movement method and the view's
					// own handling. This listener only toggles the pressed state.
					return false;
				}
			};
			setOnTouchListener(touchListener);
		}

		// Existing params are cast to LinearLayout.LayoutParams. When none are attached yet, fresh
		// wrap-content params are created instead.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this
				.getLayoutParams();
		if (null == params) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		this.setLayoutParams(params);
		this.setFocusable(true);
		this.setGravity(android.view.Gravity.CENTER_VERTICAL);

	}

	@Override
	public ChatMessage getMessage() {
		return item;
	}

	private OnClickListener fileClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps do nothing while the status is 6 or 7, so a download is not started again while
			// running or after completion.
			if (item.getStatus() != 6 && item.getStatus() != 7) {
				item.getHolder().download();
			}
		}
	};

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			
			ItemActionDialog.getInstance().showDialog(getContext(), item);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	};

	@Override
	public boolean isValid() {
		return true;
	}

}
