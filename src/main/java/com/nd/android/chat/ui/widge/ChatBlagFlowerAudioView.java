/*
 * Compound view that inflates the send-flower layout into itself, sets up the animated flower
 * image, and looks up its duration text, failure icon and loading bar. Both the inflation and the
 * lookups happen once, from the constructor, through init.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.widge.AnimImageView;

public class ChatBlagFlowerAudioView extends RelativeLayout{

	private Context context;
	private AnimImageView flowerImage;
	private TextView durationView;
	private ProgressBar loadingBar;
	private ImageView failImage;
	private ViewGroup.LayoutParams layoutParams;
	
	public ChatBlagFlowerAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context) {
		this.context = context;
		inflate(this.context, R.layout.chat_send_flower_layout, this);
		flowerImage = (AnimImageView) this.findViewById(R.id.chat_animImageView);
		flowerImage.setWbflowerStyle();
		// The style is applied first, and then the image is fixed at frame index 3.
		flowerImage.setFrame(3);
		
        durationView = (TextView) findViewById(R.id.tvDuration);
        failImage = (ImageView) findViewById(R.id.imgFail);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);

        // This runs inside the constructor, before any parent has assigned layout params to a view
        // inflated from XML. So the fallback of match-parent width and wrap-content height
        // normally applies.
        layoutParams = getLayoutParams();
        if (null == layoutParams){
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }
	}
	
	
}
