/*
 * A RotateAnimation that also exposes the angle of the current frame in currentDegrees, blended
 * linearly from fromDegrees to toDegrees by the interpolated time before the base rotation is
 * applied.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class PatchRotateAnimation extends RotateAnimation {

	public float fromDegrees;
	public float toDegrees;
	public float currentDegrees;

	/**
	 * The XML constructor leaves fromDegrees and toDegrees at 0, so currentDegrees stays 0.
	 */
	public PatchRotateAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setDegrees(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	public PatchRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);

		setDegrees(fromDegrees, toDegrees);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// E.g. from 0 to 90 at interpolated time 0.5 gives 45.
		currentDegrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		super.applyTransformation(interpolatedTime, t);
	}
}
