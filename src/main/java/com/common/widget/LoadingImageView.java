/*
 * An ImageView that shows the loading drawable as its background and runs the loading animation
 * from construction on. Both constructors run init, and setVisibility restarts the animation
 * whenever the view becomes VISIBLE.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nd.android.u.allcommon.R;

public class LoadingImageView extends ImageView
{

	private Animation loadingAnimation;

	public LoadingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		setBackgroundResource(R.drawable.common_icon_loading);
		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading);
		startAnimation(loadingAnimation);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == VISIBLE){
			startAnimation(loadingAnimation);
		}else{
			// INVISIBLE and GONE both detach the animation.
			setAnimation(null);
		}
	}
}
