/*
 * Header row for a system message: a RelativeLayout whose image, nickname and switch-image
 * children are looked up by id and exposed as public fields for NdSysMessageAppViewHolder.
 */
package com.nd.commplatform.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

public class NdSysMessageAppView extends RelativeLayout {

	public ImageView headImage;
	public TextView nicknameView;
	public ImageView headSwitchImage;

	public NdSysMessageAppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NdSysMessageAppView(Context context) {
		super(context);
	}

	public NdSysMessageAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Children exist only once inflation has finished, so the fields stay null until this
		// runs, and an id missing from the layout leaves its field null.
		bindViews();
	}

	private void bindViews()
	{
		headImage = (ImageView) findViewById(R.id.nd_sysmessage_head_image);
		nicknameView = (TextView) findViewById(R.id.nd_sysmessage_user_nickname);
		headSwitchImage = (ImageView) findViewById(R.id.nd_sysmessage_head_switch_image);
	}
}
