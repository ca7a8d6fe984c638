/*
 * A list row whose children come from XML inflation. Once inflation finishes, it looks up four
 * child views by id and exposes them as public fields for whatever fills the row. Before
 * `onFinishInflate` the fields are null, and any id missing from the inflated layout leaves its
 * field null too.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

public class NdUserListItem extends RelativeLayout {
	public TextView nameView;
	public ImageView avatarView;
	public TextView contentView;
	public ImageView actionButton;

	public NdUserListItem(Context context) {
		super(context);
	}
	
	public NdUserListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdUserListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onFinishInflate() {
		// The children are only present once inflation ends, which is why the lookup happens here
		// rather than in a constructor.
		super.onFinishInflate();
		bindViews();
	}

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.nd_user_name_txt);
        avatarView = (ImageView) findViewById(R.id.nd_user_image);
        contentView = (TextView) findViewById(R.id.nd_user_content);
        actionButton = (ImageView) findViewById(R.id.nd_user_action_btn);
    }
}
