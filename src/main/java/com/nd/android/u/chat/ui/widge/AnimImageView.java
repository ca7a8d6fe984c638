/*
 * Image view that shows one frame of a voice-playing animation, picked from three frame sets:
 * incoming, outgoing and the wbflower style. Callers choose the set with setOutgoing or
 * setWbflowerStyle, then step through frames with setFrame. setFrame loads the drawable through
 * the shared universal image loader.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.android.u.allcommon.R;

public class AnimImageView extends ImageView {
	private int frame;
	private int[][] frames;
	private int animType; //0: from, 1: to, 2: wbflower
	
	public AnimImageView(Context context) {
		super(context);
		frame = 3;
		frames = new int[3][];
		animType = 0;
		initFrames();
	}
	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = 3;
		frames = new int[3][];
		animType = 0;
		initFrames();
	}
	
	private void initFrames() {
		int[] fromFrames = {R.drawable.chatfrom_voice_playing_f1,
				R.drawable.chatfrom_voice_playing_f2,
				R.drawable.chatfrom_voice_playing_f3,
				R.drawable.chatfrom_voice_playing_f3};

		int[] toFrames = {R.drawable.chatto_voice_playing_f1,
				R.drawable.chatto_voice_playing_f2,
				R.drawable.chatto_voice_playing_f3,
				R.drawable.chatto_voice_playing_f3};
		
		int[] wbflowerFrames = {R.drawable.wbflower_voice_playing_f1,
				R.drawable.wbflower_voice_playing_f2,
				R.drawable.wbflower_voice_playing_f3,
				R.drawable.wbflower_voice_playing};
		
		// Row index matches animType, and each row holds four frames, so setFrame accepts indices
		// 0 to 3; any other index throws an out-of-bounds exception.
		frames[0] = fromFrames;
		frames[1] = toFrames;
		frames[2] = wbflowerFrames;
	}
	
	public void setOutgoing(boolean isOutgoing) {
		animType = isOutgoing ? 1 : 0;
	}

	public void setWbflowerStyle() {
		animType = 2;
	}

	public void setFrame(int index) {
		frame = index;
		String uri = "drawable://" + frames[animType][frame];
		ImageLoader.getInstance().displayImage(uri, this);
	}
}
