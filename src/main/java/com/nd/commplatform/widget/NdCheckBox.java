/*
 * Compound button whose toggle() does nothing, so a click runs the click listener but leaves the
 * checked state as it is; only setChecked changes it.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class NdCheckBox extends CompoundButton {

	public NdCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NdCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdCheckBox(Context context) {
		super(context);
	}

	@Override
	public void toggle() {
		
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
}
