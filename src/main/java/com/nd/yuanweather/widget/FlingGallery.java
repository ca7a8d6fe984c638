/*
 * Cycles three FlingPage views inside a frame layout to show adapter items one at a time, driven
 * by arrow keys and by a GestureDetector. The pages form a ring: leftOf and rightOf step around
 * slots 0..2, current is the shown slot, and selected is the adapter index, which wraps at both
 * ends when circular. startScroll moves current and selected one step in the pending direction,
 * then starts a FlingAnimation. When that animation ends, the slot on the far side of the new
 * current page is loaded with the adapter index beyond the new selection.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlingGallery extends FrameLayout implements Animation.AnimationListener {
	private final int minDistance = 100;
	private final int minVelocity = 300;
	private final int maxVelocity = 400;
	private int gap = 0;

	/**
	 * Ring of three slots; current is shown, and its neighbours come from leftOf and rightOf.
	 */
	FlingPage[] pages;
	Context context;
	int duration = 200;
	private GestureDetector detector;
	Interpolator interpolator;
	private FlingAnimation animation;
	private float dragFactor = 0.5f;
	private float lastOffset = 0.0f;
	private long lastEventTime = 0L;

	public FlingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		this.context = context;
        
		this.adapter = null;
		this.pages = new FlingPage[3];
        this.pages[0] = new FlingPage(this, 0, this);
        this.pages[1] = new FlingPage(this, 1, this);
        this.pages[2] = new FlingPage(this, 2, this);

        animation = new FlingAnimation(this);
        detector = new GestureDetector(new FlingGestureListener(this));

		interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator);
	}

	Adapter adapter;

	private boolean circular = true;

	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public int getFirstIndex() {
		return 0;
	}

	/**
	 * Returns 0 both for an empty adapter and for a one-item adapter.
	 */
	public int getLastIndex() {
		if (getCount() == 0) {
			return 0;
		}

		return (getCount() - 1);
	}

	/**
	 * Below 0, the result becomes the last index when circular and -1 otherwise; e.g. with 5
	 * items, 0 goes to 4.
	 */
	private int previousIndex(int index) {
        int i = index - 1;
        if (i < getFirstIndex()) {
            i = getFirstIndex() - 1;
            if (circular) {
                i = getLastIndex();
            }
        }
        return i;
	}

	/**
	 * Past the end, the result becomes 0 when circular and getCount otherwise; e.g. with 5 items,
	 * 4 goes to 0 or to 5.
	 */
	private int nextIndex(int index) {
		int i = index + 1;
		if (i > getLastIndex()) {
			i = getLastIndex() + 1;
			if (circular) {
				i = getFirstIndex();
			}
		}
		return i;
	}

	/**
	 * Ring step: slot 0 wraps to 2, and any other slot minus one.
	 */
	final int leftOf(int position) {
		if (position == 0) {
			return 2;
		}
		return position - 1;
	}

	final int rightOf(int position) {
		if (position == 2) {
			return 0;
		}
		return position + 1;
	}

	private int width = 0;

	/**
	 * width is kept current for offsetFor, but the pages are laid out again only when the bounds
	 * changed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int newWidth = right - left;

		width = newWidth;
		if (changed) {
			pages[0].layoutAt(0, 0, current);
			pages[1].layoutAt(0, 0, current);
			pages[2].layoutAt(0, 0, current);
		}
	}
	
    public void scrollToPrevious() {
        // A single item never scrolls. Direction 1 means previous and -1 means next.
        if (getCount() == 1) {
            return;
        }

        this.direction = 1;
        startScroll();
    }

    public void scrollToNext() {
        if (getCount() == 1) {
            return;
        }

        this.direction = -1;
        startScroll();    
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_LEFT:
			scrollToPrevious();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			scrollToNext();
			return true;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null && detector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The left neighbour gets +(width+gap), the right neighbour -(width+gap), and the current slot
	 * 0; e.g. with width 480 and current 0, slot 2 gets 480 and slot 1 gets -480.
	 */
	final int offsetFor(int index, int current) {

		int offset = width + gap;
		if (index == leftOf(current))
			return offset;
		else if (index == rightOf(current))
			return offset * -1;
		else {
			return 0;
		}
	}

	boolean flinging = false;
	boolean reversing = false;
	
	/**
	 * When not circular and already at the end, index stays at current and change is false, so no
	 * slot is reloaded, yet the animation still runs.
	 */
	void startScroll() {
		
		int index = current;
		flinging = false;
		reversing = false;

		int left = 0;
		int right = 0;
		if (direction > 0) {
		    
			if (selected > getFirstIndex() || circular) {
				index = leftOf(current);
				selected = previousIndex(selected);
				left = rightOf(current);
				right = previousIndex(selected);
			}

		}

		if (direction < 0) {
			if (selected < getLastIndex() || circular) {
				index = rightOf(current);
				selected = nextIndex(selected);
				left = leftOf(current);
				right = nextIndex(selected);
			}
		}
		if (index != current) {change = true;
		current = index;
		} else {change = false;}

		pages[current].reset();	

		animation.prepare(current);		
		startAnimation(animation);
		// this.left ends up holding an adapter index and this.right a ring slot, as onAnimationEnd
		// expects.
		this.left = right;
		this.current2 = index;
		this.right =left;
		animation.setAnimationListener(this);
		// Clearing direction means each call moves by exactly one step.
		direction = 0;
	}

	private int selected = 0;//当前选中页码(从0开始)
	int current = 0;//当前显示页码（从0开始）
    private int left = 0;
    private int current2 = 0;
    private int right = 0;
    private boolean change;
	int direction = 0;

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Refills the slot vacated by the move only when the current slot actually changed.
		if (change) {
	        pages[this.right].setAdapterIndex(this.left);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
