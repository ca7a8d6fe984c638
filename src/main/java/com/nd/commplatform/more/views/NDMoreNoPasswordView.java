/*
 * Form view with old and new password fields under its own title; its right button uses a
 * NoPasswordClickListener built with this view. The two EditText fields are protected and are set
 * in onViewCreated, so they stay null until the content view has been inflated.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * 密码为空View
 * 
 */
public class NDMoreNoPasswordView extends NdFrameInnerContent {

	protected EditText oldPasswordView;
	protected EditText newPasswordView;

	public NDMoreNoPasswordView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_no_password_title);

		rightButtonVisible = true;
		rightButtonText = getContext().getString(R.string.nd_more_password_button_right);
		// The listener receives this view, which owns the two protected password fields.
		rightButtonListener = new NoPasswordClickListener(this);

		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.nd_more_no_password, null);
		return view;
	}

	@Override
	protected void onViewCreated(View view) {
		this.oldPasswordView = (EditText) view.findViewById(R.id.nd_more_no_password_old);
		this.newPasswordView = (EditText) view.findViewById(R.id.nd_more_no_password_new);
	}

	/**
	 * Nothing is reset on show or hide, so this view never clears entered text.
	 */
	@Override
	protected void onVisibilityChanged(boolean visible, int invalidateBits) {
	}
}
