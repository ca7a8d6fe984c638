/*
 * Builds view animations: a two-stage flip about the Y axis for a ViewAnimator, and alpha fades
 * that set a view's visibility when they end. createFlipAnimations pairs an out and an in
 * FlipAnimation with the in stage delayed by one duration, and flipToNext installs the pair on the
 * animator and advances one child. show and hide reach the listener-backed fades through
 * fadeInView and fadeOutView, which build on fadeIn and fadeOut.
 */
package com.nd.yuanweather.event;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ViewAnimator;

public class AnimationUtils2 {

	public static Animation[] createFlipAnimations(View view1, View view2, FlipDirection flipDirection, long duration,
			Interpolator interpolator) {

		// Index 0 turns the current view out and index 1 turns the next view in.
		final Animation[] animations = new Animation[2];

		// Use pivotX/Y values from either View
		final float centerX = view1.getWidth() / 2.0f;
		// Both stages pivot on view1's center; a 300 by 200 view gives (150, 100).
		final float centerY = view1.getHeight() / 2.0f;

		// Create and initialize the first Animation (to rotate the View "out")
		FlipAnimation rotation = new FlipAnimation(flipDirection.getStartOffset(), flipDirection.getOutAngle(), centerX,
				centerY);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		// A null interpolator falls back to a new AccelerateInterpolator for each stage.
		rotation.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		final AnimationSet animationSet1 = new AnimationSet(true);
		animationSet1.addAnimation(rotation);
		animations[0] = animationSet1;

		// Create and initialize the second Animation (to rotate the View "in"
		rotation = new FlipAnimation(flipDirection.getInAngle(), flipDirection.getEndOffset(), centerX, centerY);
		rotation.setDuration(duration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		// Starts the in stage when the out stage ends; with duration 300 it runs from 300 to 600
		// ms.
		rotation.setStartOffset(duration);
		final AnimationSet animationSet2 = new AnimationSet(true);
		animationSet2.addAnimation(rotation);
		animations[1] = animationSet2;

		return animations;
	}

	public static void flipToNext(ViewAnimator viewAnimator, FlipDirection flipDirection, long duration, int delay) {
		final View from = viewAnimator.getCurrentView();
		final int currentIndex = viewAnimator.getDisplayedChild();
		// Wraps to 0 after the last child; with 3 children, index 2 goes to 0, and 0 < 2 reverses
		// the direction.
		final int nextIndex = (currentIndex + 1) % viewAnimator.getChildCount();
		FlipDirection direction = flipDirection;
		// When the nextIndex view is less than currentIndex, we are rolling
		// over, flip the direction
		if (nextIndex < currentIndex) {
			direction = direction.getOpposite();
		}
		final View to = viewAnimator.getChildAt(nextIndex);
		final Animation[] animations = AnimationUtils2.createFlipAnimations(from, to, direction, duration, null);
		// Both sets wait delay milliseconds; the inner in rotation keeps its own offset of one
		// duration after that.
		animations[0].setStartOffset(delay);
		animations[1].setStartOffset(delay);
		viewAnimator.setOutAnimation(animations[0]);
		viewAnimator.setInAnimation(animations[1]);
		viewAnimator.showNext();
	}

	/**
	 * Fades alpha from 0 to 1, slowing at the end, after starOffset milliseconds.
	 */
	public static Animation fadeIn(long duration, long starOffset) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(duration);
		anim.setStartOffset(starOffset);

		return anim;
	}

	public static Animation fadeOut(long duration, long starOffset) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setStartOffset(starOffset);
		anim.setDuration(duration);

		return anim;
	}

	/**
	 * Builds a 500 ms fade-in after starOffset and makes the view VISIBLE once it ends.
	 */
	public static Animation fadeInWithListener(long duration, long starOffset, final View view) {
		Animation anim = fadeIn(500, starOffset);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
		return anim;
	}

	/**
	 * Builds a 500 ms fade-out with no delay; ending sets INVISIBLE, so the view keeps its layout
	 * space.
	 */
	public static Animation fadeOutWithListener(long starOffset, final View view) {
		Animation anim = fadeOut(500, 0);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		return anim;
	}

	/**
	 * A null view is ignored; the view is drawn while it fades and hidden at the end.
	 */
	public static void fadeOutView(View view) {
		if (null != view) {
			view.startAnimation(fadeOutWithListener(500, view));
		}
	}

	public static void fadeInView(View view, long starOffset) {
		// A null view is ignored; VISIBLE is set only when the fade finishes.
		if (null != view) {
			view.startAnimation(fadeInWithListener(500, starOffset, view));
		}
	}

	/**
	 * hide, show and flip forward to fadeOutView, fadeInView and flipToNext unchanged.
	 */
	public static void hide(View view) {
		fadeOutView(view);
	}

	public static void show(View view, long startOffset) {
		fadeInView(view, startOffset);
	}

	public static void flip(ViewAnimator viewAnimator, FlipDirection flipDirection, long duration, int delay) {
		flipToNext(viewAnimator, flipDirection, duration, delay);
	}
}
