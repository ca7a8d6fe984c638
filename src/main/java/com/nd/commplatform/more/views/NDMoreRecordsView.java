/*
 * Shows a records menu with two buttons, one for recharges and one for consumes, that share one
 * RecordsClickListener. No data is loaded when the view is shown or hidden, and the screen is
 * opened through the control center with the codes 4 and 1113.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDMoreRecordsView extends NdFrameInnerContent {

	protected View rechargesButton;
	protected View consumesButton;
	
	public NDMoreRecordsView(Context context) {
		super(context);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflator) {
		return inflator.inflate(R.layout.nd_more_records, null);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_records_title);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected void onViewCreated(View content) {
		// A single listener instance serves both buttons.
		View.OnClickListener listener = new RecordsClickListener(this);
		
		rechargesButton = content.findViewById(R.id.nd_more_records_recharges);
		rechargesButton.setOnClickListener(listener);

		consumesButton = content.findViewById(R.id.nd_more_records_consumes);
		consumesButton.setOnClickListener(listener);
	}
	
	/**
	 * Nothing depends on visibility, since the menu is static once its content view is built.
	 */
	@Override
	protected void onVisibilityChanged(boolean visible, int visibility) {
		// do nothing
	}
	
	public static void show(Context context) {
		UtilControlView.startControlCenterView(context, 4, 1113, null);
	}

}
