/*
 * Animation that turns a view about its vertical axis through the center point it is given, moving
 * linearly in interpolated time from fromDegrees to toDegrees.
 */
package com.nd.yuanweather.event;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

	private final float centerX;
	private final float centerY;
	private final float fromDegrees;
	private final float toDegrees;
	private Camera camera;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, so Android's call to initialize must come before
		// applyTransformation, as it does before the first frame.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// From 0 to 90 degrees at interpolatedTime 0.5 this gives 45.
		final float currentDegrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		final float centerXLocal = centerX;
		final float centerYLocal = centerY;
		final Camera cameraLocal = camera;
		final Matrix matrix = t.getMatrix();

		cameraLocal.save();
		cameraLocal.rotateY(currentDegrees);
		cameraLocal.getMatrix(matrix);
		cameraLocal.restore();

		// Moves the pivot to the origin before rotating and back after, so the turn happens about
		// (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-centerXLocal, -centerYLocal);
		matrix.postTranslate(centerXLocal, centerYLocal);
	}
}
