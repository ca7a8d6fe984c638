/*
 * Message row whose child views are looked up after inflation and exposed as public fields for the
 * list's caller to fill.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

/**
 * 私信消息列表控件
 *
 */
public class NdMessageListItem extends RelativeLayout{
	public TextView userNameText;
	public TextView messageTimeText;
	public ImageView userImage;
	public TextView messageContentText;
	public ImageView newMessageFlag;

	public NdMessageListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdMessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdMessageListItem(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	/**
	 * Every id must exist in the inflated layout. Otherwise a field stays null, and
	 * setTransformationMethod fails on a missing content view.
	 */
	private void initViews() {
		userNameText = (TextView)findViewById(R.id.nd_user_name_txt);
		messageTimeText = (TextView)findViewById(R.id.nd_message_time_txt);
		userImage = (ImageView)findViewById(R.id.nd_user_image);
		messageContentText = (TextView)findViewById(R.id.nd_message_content);
		// Carriage returns in the message body are hidden when drawn, while the stored text keeps
		// them.
		messageContentText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		newMessageFlag = (ImageView)findViewById(R.id.nd_new_message_flag);
	}

}
