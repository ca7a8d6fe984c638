/*
 * Builds a title bar entirely in code, with a left button, a right button and a single-line title
 * centred in the space between them. `init` runs from every constructor and creates the children.
 * The title's layout rules point at the ids that the two button methods assign. After
 * construction, callers configure either button through `setLeftButton` or `setRightButton`, which
 * share `updateButton`, and set the text with `setTitle`.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.R;

public class NdTitleBar extends RelativeLayout {
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	
	public NdTitleBar(Context context) {
		super(context);
		init();
	}	
	
	public NdTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NdTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The bar's background is set before any children are added, on every constructor path.
		super.setBackgroundResource(R.drawable.nd_title_bar_bg);
		createLeftButton();
		createRightButton();
		createTitleView();
	}
	
	private void createLeftButton() {
		leftButton = new Button(super.getContext());
		// This id is what the title wrapper's `RIGHT_OF` rule refers to, so it must stay in step
		// with `createTitleView`.
		leftButton.setId(R.id.nd_left_btn_id);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT); 
		layoutParams.addRule(CENTER_VERTICAL); 
		// `setMargins` takes raw pixels, so this 10 px gap is not scaled by screen density.
		layoutParams.setMargins(10, 0, 0, 0);
		addView(leftButton, layoutParams);
		
		// The single-argument `setTextSize` uses scaled sp units, so 16 follows the user's
		// font-size setting.
		leftButton.setTextSize(16);
		leftButton.setTextColor(0XFFFFFFFF);
		leftButton.setBackgroundResource(R.drawable.nd_title_bar_return_btn2_xml);
		leftButton.setGravity(Gravity.CENTER);
	}

	private void createRightButton() {
		rightButton = new Button(super.getContext());
		// This id is the anchor for the title wrapper's `LEFT_OF` rule.
		rightButton.setId(R.id.nd_right_btn_id);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT); 
		layoutParams.addRule(CENTER_VERTICAL); 
		layoutParams.setMargins(0, 0, 10, 0);
		addView(rightButton, layoutParams);
		
		rightButton.setTextColor(0XFFFFFFFF);
		rightButton.setTextSize(16);
		rightButton.setBackgroundResource(R.drawable.nd_title_bar_action_btn2_xml);
	}

	/**
	 * The suppression covers `FILL_PARENT` and the Context form of `setTextAppearance`, both
	 * deprecated.
	 */
	@SuppressWarnings("deprecation")
	private void createTitleView() {
		Context context = super.getContext();
		RelativeLayout titleLayout = new RelativeLayout(context);
		// The wrapper spans exactly the gap between the two buttons, so centring the title inside
		// it keeps the text clear of both buttons.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RIGHT_OF, R.id.nd_left_btn_id); 
		layoutParams.addRule(LEFT_OF, R.id.nd_right_btn_id); 
		layoutParams.addRule(CENTER_VERTICAL);
		addView(titleLayout, layoutParams);
		
		titleView = new TextView(context);
		titleView.setId(R.id.nd_title_txt_id);
		// A single line with an end ellipsis means a long title is cut with "…" instead of
		// wrapping beyond the bar's height.
		titleView.setSingleLine();
		titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextAppearance(context, R.style.nd_textview_0);
		LayoutParams lparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparam.addRule(CENTER_IN_PARENT);
		titleLayout.addView(titleView, lparam);
	}

	public void setLeftButton(boolean visible, String text, OnClickListener listener) {
		updateButton(leftButton, visible, text, listener);
	}
	
	public void setRightButton(boolean visible, String text, OnClickListener listener) {
		updateButton(rightButton, visible, text, listener);
	}

	/**
	 * A hidden button is made `INVISIBLE` rather than `GONE`, so it keeps its space and the
	 * title's anchors stay put. Only the visible branch sets text and listener; hiding clears the
	 * text but leaves the previous listener as it was.
	 */
	private static void updateButton(Button btn, boolean visible, String text, OnClickListener listener) {
		if (!visible) {
			btn.setText("");
			btn.setVisibility(View.INVISIBLE);
			return; 
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setText(text);
			btn.setOnClickListener(listener);
		}
	}

	/**
	 * `titleView` is created in every constructor, so this is never null after construction.
	 */
	public void setTitle(String text) {
		titleView.setText(text);
	}
}
