/*
 * Turns touch gestures into FlingGallery movement. A press marks the gallery as flinging with no
 * direction, and drags shift all three pages together by the finger's travel. A quick, mostly
 * horizontal fling steps to the previous or next page, and a long press restarts the gallery's
 * scroll with no direction.
 */
package com.nd.yuanweather.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FlingGallery gallery;

	FlingGestureListener(FlingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		gallery.flinging = true;
		gallery.direction = 0;
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			final float distanceX, float distanceY) {

		if (e2 != null && e2.getAction() == MotionEvent.ACTION_MOVE) {
			if (gallery.getCount() != 1) {
				// GestureDetector reports distanceX as previous x minus current x, so it is
				// positive when the finger moves left; the cast drops any fraction.
				gallery.pages[0].moveBy((int) distanceX, 0, gallery.current);
				gallery.pages[1].moveBy((int) distanceX, 0, gallery.current);
				gallery.pages[2].moveBy((int) distanceX, 0, gallery.current);
			}
		}
    	
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {
    	// Example: start x 300, end x 150, vertical change 40, velocityX -800. The 150 px travel
    	// exceeds 100 and 800 exceeds 400, so the gallery scrolls to the next page.
    	if (e1 != null	&& e2 != null && Math.abs(e1.getY() - e2.getY()) <= 300) {
    		if(e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 400) {
        		gallery.scrollToPrevious();
        	}
        	
        	if(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 400) {
        		gallery.scrollToNext();
        	}
    	}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		gallery.direction = 0;
		gallery.startScroll();
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		gallery.direction = 0;
		return false;
	}
}
