/*
 * Screen asking whether to bind an account, with yes and no buttons that each get their own
 * listener holding this view. It keeps no state and ignores visibility changes.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDAccountBindView extends NdFrameInnerContent {

	protected View yesButton;
	protected View noButton;

	public NDAccountBindView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_account_bind_title);

		// The right button is given text and a listener but is hidden.
		rightButtonVisible = false;
		rightButtonText = getContext().getString(R.string.nd_account_bind_button_right);
		rightButtonListener = new AccountBindNoOpListener(this);

		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_account_bind, null);
	}

	@Override
	protected void onViewCreated(View createdView) {
		yesButton = createdView.findViewById(R.id.nd_account_bind_yes);
		// The yes and no buttons use different listener classes, each given this view.
		yesButton.setOnClickListener(new AccountBindNavigateListener(this));

		noButton = createdView.findViewById(R.id.nd_account_bind_no);
		noButton.setOnClickListener(new AccountBindSecondNavListener(this));
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		// do nothing
	}

}
