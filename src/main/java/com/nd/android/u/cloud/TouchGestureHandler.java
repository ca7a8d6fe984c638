/*
 * Turns raw touch events on one view into gesture callbacks for subclasses: taps, short and long
 * presses, four-way swipes, two-finger pinch scaling, and three-finger rotation measured by
 * triangle area. The constructor installs a single touch listener, which keeps all gesture state
 * in fields across events. That state covers the down and latest positions, pinch and rotate
 * flags, click eligibility, and whether a short or long press already fired. Each down bumps
 * touchId so a delayed long-press check can tell it belongs to an older touch. onTouch returns the
 * last hook result it recorded.
 */
package com.nd.android.u.cloud;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchGestureHandler {
	float upX;
	float upY;
	float downX;
	float downY;
	
    /**
     * Current triangle area divided by the area at rotation start; this is what onRotate receives.
     */
    float spanRatio;
    float scaleFactor;	//双指距离触摸时放大或缩小得比率
    float pinchStartDistance;	//双指触摸时的起始点距离
    
    float pinchSpan; 
    float pinchStartSpan;//三指绕点旋转时起始面积
    
    /**
     * Only passed through to onScale; set through setScaleLimit.
     */
    float scaleLimit ;
    
    boolean inPinch = false;	//是否双指触摸
    boolean inRotate = false;
    boolean canClick = false;	//是否可以单击或长击
    
    boolean longPressNotified = false;
    boolean singleDown = false;
    
    /**
     * Both default to zero, so any nonzero movement along the dominant axis counts as a swipe.
     */
    float minSwipeX;
    float minSwipeY ;	//最小滑动判定
    
    /**
     * Marks that onShortPress already fired during a move, so the up path calls onPressEnd instead
     * of firing the short press again.
     */
    protected boolean handled = false;
    
    /**
     * pressDelay is both the hold before a move reports a short press and the wait before
     * onPressEnd after a tap; longPressTimeout is the hold for a long press on move and the upper
     * bound for a tap.
     */
    int pressDelay = 100;
    int longPressTimeout = 700;
    
    /**
     * Counts downs; each delayed long-press check compares its stored id with this.
     */
    int touchId = 0;
    
    private View view ;
    
    public TouchGestureHandler(View view){
    	this.view = view;
    	this.view.setOnTouchListener(touchListener);
    }
    
    public void setScaleLimit(float value){
    	scaleLimit = value;
    }
    
    final float distance(float x1, float y1, float x2, float y2){
    	float dx = x2 - x1;
    	float dy = y2 - y1;
    	return (float)Math.sqrt((dx * dx + dy * dy));
    }
    
    /**
     * Reads pointers 0 to 2, so it needs at least three pointers; callers check the count first.
     */
    private float calculateSpan(MotionEvent motionEvent){
    	float la = distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
    	float lb = distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(2), motionEvent.getY(2));
    	float lc = distance(motionEvent.getX(1), motionEvent.getY(1), motionEvent.getX(2), motionEvent.getY(2));
    	return triangleArea(la, lb, lc);
    }
    
    /**
     * Heron's formula: for sides 3, 4 and 5 the half perimeter is 6, and the area is sqrt(6*1*2*3)
     * = 6.
     */
    private float triangleArea(float a, float b, float c){
    	float aa = (a + b + c) / 2;
    	float a2 = (aa - c) * ((aa - a) * aa * (aa - b));
    	return (float)Math.sqrt(a2);
    }
    
    private void log(String info){
    	Log.d("debug",info);
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
    	// Kept across events, so an event whose branch calls no hook returns the previous result.
    	boolean consumed = false;
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {			
			onTouchStart();			
			switch(motionEvent.getAction()){
			case MotionEvent.ACTION_DOWN:
			{
				downX = motionEvent.getX();
				downY = motionEvent.getY();		
				// canClick, singleDown and handled are reset only after onTouchDown, so that hook
				// still sees the previous gesture's values.
				consumed = onTouchDown(downX, downY);
				
            	canClick = true;
            	
            	singleDown = true;
            	
            	handled = false;
            	
            	touchId ++;
            	
            	// The check compares its stored id with the current touchId field, so any later
            	// down makes it return without firing.
            	TouchEventHandler touchHandler = new TouchEventHandler(TouchGestureHandler.this);
            	touchHandler.setTouchId(touchId);
            	final TouchEventHandler touchHandler1 = touchHandler;
            	// Uses a fixed 700 ms rather than longPressTimeout and fires even with no move
            	// events, so a still finger gets onLongPress; longPressNotified stops the move
            	// path from firing it again.
            	touchHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// a newer touch has started since this one was posted
						if(touchHandler1.isStaleTouch(touchId))return;
                    	if(canClick && singleDown){
                    		
                    		log("mbCanBeClick && mbIsSingleDown && mbLongClickNotified=" + longPressNotified  );
                    		if(!longPressNotified){
                    			log("mbLongClickNotified=" + longPressNotified  );
                    			onLongPress(downX, downY);
                    			longPressNotified = true;
                    		}
                    	}
					}
				}, 700L  );
            	
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{
				upX = motionEvent.getX();
				upY = motionEvent.getY();
				
				singleDown = false;
				longPressNotified = false;
				// Lifting after a pinch only ends it; no tap or swipe is reported.
				if(inPinch){
					inPinch = false;	
					break;
				}
				else{
					// A true result from onTouchUp skips tap and swipe detection.
					consumed = onTouchUp(upX, upY);
					if(consumed){
						if(handled)
                			onPressEnd(upX, upY);
						break;
					}
                	// A tap needs click eligibility and a release within longPressTimeout; for
                	// example, down at 0 ms and up at 300 ms gives 300 < 700.
                	if(canClick && (float)(motionEvent.getEventTime() - motionEvent.getDownTime()) < longPressTimeout){
                		
                		consumed = onSingleTap();
                		if(handled)
                			onPressEnd(upX, upY);
                		else{
                			// If no short press fired during the move, it fires now, and
                			// onPressEnd follows pressDelay ms later on a new Handler.
                			onShortPress(upX, upY);
                			new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									onPressEnd(upX, upY);
								}
							}, pressDelay);
                		}
                		// An unconsumed tap still falls through to swipe detection.
                		if(consumed)break;
                	}
                	float dx = upX - downX;
                	float dy = upY - downY;
                	float absDx = Math.abs(dx);
                	float absDy = Math.abs(dy);
                	// The larger axis decides the swipe; for example, dx = -120 and dy = 40 call
                	// onSwipeLeft(-120) with the signed distance.
                	if(absDx > absDy){
                		if(absDx > minSwipeX){
                			if(dx > 0)
                                consumed = onSwipeRight(dx);
                            else
                                consumed = onSwipeLeft(dx);
                		}                			
                	}else{
                		if(absDy > minSwipeY){
                			if(dy > 0)
                                consumed = onSwipeDown(dy);
                            else
                                consumed = onSwipeUp(dy);
                		}                			
                	}
                                                     
                    if(handled)
                        onPressEnd(upX, upY);
				}
				break;
			}
				
			case MotionEvent.ACTION_POINTER_2_DOWN:
			{
				int count = motionEvent.getPointerCount();
				singleDown = false;
				// The start distance comes from the first two pointers; clearing canClick means
				// the final lift gives no tap.
				if(count >= 2){

					pinchStartDistance = distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
					consumed = onPinchStart();
					inPinch = true;
					canClick = false;
				}else
					inPinch = false;
				break;
			}
				
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			{
				// Any pointer lifting ends a pinch, but a rotation ends only on the third
				// pointer's up or when a move sees fewer than three pointers.
				inPinch = false;

				break;
			}
			case MotionEvent.ACTION_POINTER_3_DOWN:
			{
				int count = motionEvent.getPointerCount();
				singleDown = false;
				if(count >= 3){
					
					consumed = onRotateStart();
					inPinch = false;
					canClick = false;
					inRotate = true;
					// Reference area for spanRatio on later moves.
					pinchStartSpan = calculateSpan(motionEvent);							
				}else{
					inRotate = false;	
					inPinch = false;
				}
				break;
			}			
			case MotionEvent.ACTION_POINTER_3_UP:
			{
				inRotate = false;
				break;					
			}
				
			case MotionEvent.ACTION_CANCEL:
			{
				// Cancel only blocks clicks; the pinch and rotate flags keep their values.
				canClick = false;
				singleDown = false;
				break;
			}
				
			case MotionEvent.ACTION_MOVE:
			{
				upX = motionEvent.getX();
				upY = motionEvent.getY();
				// Moving more than 35 pixels from the down point ends click eligibility, which
				// blocks the tap, the move-path presses and the delayed long press.
				if(distance(upX, upY, downX, downY) > 35){					
					canClick = false;
				}
				onTouchMove(downX, upX, downY, upY);
				
				if(inRotate){
					
					if(motionEvent.getPointerCount() > 2){
						pinchSpan = calculateSpan(motionEvent);
                        // For example, a start area of 2000 and a current area of 3000 give a
                        // ratio of 1.5.
                        spanRatio = pinchSpan / pinchStartSpan;
                        consumed = onRotate(spanRatio);
					}else
						inRotate = false;
					
				}else if(inPinch){
					if(motionEvent.getPointerCount() > 1){
						float d = distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));						
						// For example, fingers that start 200 px apart and are now 300 px apart
						// give a scaleFactor of 1.5.
						scaleFactor = d / pinchStartDistance;						
						consumed = onScale(scaleFactor, scaleLimit);
					}else
						inPinch = false;
					
				}else{
					// Other actions
                    if(canClick && !longPressNotified){
                    	
                    	// Held time since down, in milliseconds: past longPressTimeout it fires a
                    	// long press once; otherwise, past pressDelay, it fires a short press
                    	// once, marked by handled.
                    	float d = motionEvent.getEventTime() - motionEvent.getDownTime(); 
                        if(d > longPressTimeout) {
                            consumed = onLongPress(upX, upY);
                            longPressNotified = true; 
                            if(consumed)break;
                        }else if(d > pressDelay && !handled){
                            onShortPress(upX, upY);
                            handled = true;
                        }
                    }
				}
				break;
			}
			
			}
			return consumed;
		}
	};
	
	/**
	 * Each hook is a no-op that returns false; subclasses override the ones they need, and a true
	 * result becomes onTouch's return value.
	 */
	protected boolean onTouchDown(float x, float y ){return false;}
	protected boolean onTouchMove(float startX, float stopX, float startY, float stopY ){return false;}
	protected boolean onTouchUp(float x, float y ){return false;}
	protected boolean onScale(float factor, float limit ){return false;}
	protected boolean onRotate(float factor ){return false;}
	protected boolean onPinchStart( ){return false;}
    protected boolean onRotateStart( ){return false;}
	protected boolean onSwipeLeft(float distance){return false;}
	protected boolean onSwipeRight(float distance){return false;}
	protected boolean onSwipeUp(float distance){return false;}
	protected boolean onSwipeDown(float distance){return false;}
	
	protected boolean onSingleTap(){return false;};
	protected boolean onLongPress(float x, float y){return false;}
	protected void onShortPress(float x, float y){}
	protected void onPressEnd(float x, float y){}
	/**
	 * Runs at the start of every event, before any gesture state is updated.
	 */
	protected void onTouchStart(){}
}
