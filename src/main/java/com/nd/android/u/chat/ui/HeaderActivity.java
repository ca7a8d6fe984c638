/*
 * Activity base with a header bar: initViews looks up the left and right image buttons and the
 * title text. bindListeners routes their clicks to goBack, which finishes the activity, or to
 * onRightClicked, which does nothing unless overridden. A layout with those ids must already be
 * set. initViews must run before bindListeners or setTitleText, or the fields are still null.
 */
package com.nd.android.u.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;

public class HeaderActivity extends BaseActivity {
	
	protected ImageView leftButton;
	protected ImageView rightButton;
	
	protected TextView titleView;

	@Override
	protected boolean initialize(Bundle savedInstanceState) {
		return super.initialize(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		leftButton = (ImageView) findViewById(R.id.header_btn_left);
		rightButton = (ImageView) findViewById(R.id.header_btn_right);
		
		titleView = (TextView) findViewById(R.id.header_text_title);
	}
	
	protected void setTitleText(String title) {
		titleView.setText(title);
	}
	
	@Override
	protected void bindListeners() {
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.header_btn_left) {
				goBack();
			}
			else if(view.getId() == R.id.header_btn_right) {
				onRightClicked();
			}
		}
	};
	
	protected void goBack() {
		finish();
	}
	
	protected void onRightClicked() {
		return;
	}

}
