/*
 * Audio chat bubble that inflates its own layout, then fills the inherited width bounds and the
 * per-second growth rate from screen width and density. It also binds the animated image and the
 * bubble container that the superclass fields hold.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.common.AppSession;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.widge.AnimImageView;
import com.nd.android.u.commonWidget.ChatListItemView_Audio_Common;
import com.nd.android.chat.util.DensityUtils;

public class ChatListItemView_Audio extends ChatListItemView_Audio_Common {

	@Override
	protected void init(Context context) {

		LayoutInflater.from(context).inflate(
				R.layout.chat_list_item_audio, this);

		this.context = context;
		minWidth = DensityUtils.dpToPx(this.context, 80);
		// The maximum is 60% of the screen width minus 50 dp. The minimum is a fixed 80 dp.
		maxWidth = (int) (AppSession.INSTANCE.displayMetrics.widthPixels * 0.6 - DensityUtils
				.dpToPx(this.context, 50));
		// The width range is spread over 120 seconds as a float. Example: at density 3 on a 1080
		// px screen, min is 240 and max is 648 - 150 = 498, giving (498 - 240) / 120 = 2.15 px per
		// second.
		pixelsPerSecond = ((maxWidth - minWidth) / 1.0f) / 120;
		animImage = (AnimImageView) findViewById(R.id.animImageView);
		bubbleLayout = (LinearLayout) findViewById(R.id.llAnimview);
	}

	public ChatListItemView_Audio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListItemView_Audio(Context context) {
		super(context);
	}
}
