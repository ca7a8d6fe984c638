/*
 * Stacks a header and a list layout in one frame. A vertical drag slides the list between an
 * expanded position (top at fullHeight) and a collapsed one (fullHeight - minHeight higher), and
 * the header moves by a proportional amount. onInterceptTouchEvent decides per gesture whether a
 * touch goes to the header, to the children or to this view's own drag. onTouchEvent moves the
 * content, and on release settle snaps it to one end and switches state between HEADER_ENABLE and
 * MAIN_ENABLE. The list layout reports its position through onPositionChanged, which sets the
 * header offset and the listener's item alpha.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.calendar.util.CommonUtils;

public class PullShowListView extends FrameLayout implements PositionListener{

	/**
	 * Header pixels moved per list pixel. Each setter that changes one of its three inputs
	 * recomputes it.
	 */
	private float ratio = 1.0F;
	/**
	 * Distance dragged from the expanded position, clamped in moveContent to the range 0 to
	 * fullHeight - minHeight.
	 */
	private float scrollOffset = 0;
	private int fullHeight = 500;
	private int minHeight = 200;
	private boolean touchEnabled = true;
	
	private float headerHeight;
	private ScrollFrameLayout headerView;
	private InternalListViewLayout listLayout;
	private WheelControl listener;
	private boolean dragging;
	
	private float lastX;
	private float lastY;
	private float downY;
	private float downX;
	private int touchSlop;
	private int switchThreshold;
	private boolean headerPressed = false;
	private boolean mainEnabled = true;
	
	private ScrollState state;
	
	public PullShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void setListener(WheelControl listener)
	{
		this.listener = listener;
	}
	
	private void init(Context context, AttributeSet attr)
	{
		// A 60 dp strip just above fullHeight. In the header state, only a press inside this strip
		// can start a drag.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.state = ScrollState.HEADER_ENABLE;
		this.switchThreshold = CommonUtils.dpToPixels(60.0F);
		
		listLayout = new InternalListViewLayout(context);
		headerView = new ScrollFrameLayout(context);
		// The header fills the frame and the list is added after it, so the list draws on top.
		this.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		listLayout.setScrollListener(this);
	}
	
	public void addListContent(View view){
		listLayout.setInnerView(view);
	}
	
	public void addHeaderView(View view, ViewGroup.LayoutParams params){
		headerView.setContentView(view, params);
	}
	
	public void setFullHeight(int height){
		fullHeight = height;
		listLayout.setTopMargin((float) height);
		// Example: headerHeight 150, fullHeight 500 and minHeight 200 give 150 / 300 = 0.5, so the
		// header moves half as far as the list.
		ratio = headerHeight / ((float)fullHeight - minHeight);
	}
	
	public void setMinHeight(int height){
		minHeight = height;
		listLayout.setScrollLimit(height);
		headerView.setFadingLength(height);
		ratio = headerHeight / ((float)fullHeight - minHeight);
	}
	
	public int getFullHeight(){
		return fullHeight;
	}
	
	public void setHeaderHeight(int height){
		this.headerHeight = height;
		ratio = headerHeight / ((float)fullHeight - minHeight);
		headerView.setTargetOffset(height);
	}
	
	public void resetHeader(){
		headerView.scrollToTarget();
	}
	
	public void setMainEnabled(boolean enable){
		mainEnabled = enable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		boolean ret = true;
		final int action = ev.getAction();
		// Up or cancel ends any drag and clears touchEnabled; the next down sets it again.
		if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
		{
			dragging = false;
			setTouchEnabled(false);
			ret = super.onInterceptTouchEvent(ev);
		}
		else if (!dragging || (action == MotionEvent.ACTION_DOWN))
		{
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			{
				lastX = downX = ev.getX();
				lastY = downY = ev.getY();
				dragging = false;
				headerPressed = false;
				// A press goes to the header in two cases: in the header state when it lands above
				// the strip near fullHeight, or in the main state when main dragging is disabled.
				if((state == ScrollState.HEADER_ENABLE && lastY < fullHeight - switchThreshold) ||
						(state == ScrollState.MAIN_ENABLE && !mainEnabled))
				{
					setTouchEnabled(false);
					headerPressed = true;
				}
				else
				{
					setTouchEnabled(true);
				}
			}
				break;
			case MotionEvent.ACTION_MOVE:
			{
				if(isTouchEnabled() && !headerPressed)
				{
					float currentY = ev.getY();
					float currentX = ev.getX();
					float yDiff = currentY - lastY;
					float xDiff = currentX - lastX;
					float yDiffAbs = Math.abs(yDiff);
	
					// A drag starts only when vertical movement passes the touch slop and exceeds
					// the horizontal movement. lastY moves forward at that point, so the first
					// drag step is measured from there.
					if(yDiffAbs > touchSlop && yDiffAbs > Math.abs(xDiff))
					{
						lastY = currentY;
						lastX = currentX;
						dragging = true;
					}
					// In the main state, an upward move never starts a drag and is left to the
					// children.
					if(yDiff < 0 && state == ScrollState.MAIN_ENABLE)
					{
						dragging = false;
					}
				}
				
			}
				break;
			}
			// Once dragging is set, later moves skip the whole branch and ret stays true, so the
			// children stop receiving them. Until then, the frame's default interception decides.
			if(!dragging)
			{
				ret = super.onInterceptTouchEvent(ev);
			}
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean ret = false;
		final int action = event.getAction();
		// Down events flagged as starting at a screen edge are refused.
		if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
		
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
        {
			if(dragging && !headerPressed)
			{
				dragging = false;
				settle();
				return true;
			}
        }
		break;
		case MotionEvent.ACTION_DOWN:
		{
			if(isTouchEnabled() && !headerPressed)
			{
				lastY = downY = event.getY();
				lastX = downX = event.getX();
				dragging = true;
				return true;
			}
			else if(headerPressed)
			{
				// A header press passes its y coordinate to the listener as the chosen index, and
				// no drag follows. The listener is used without a null check, so setListener must
				// come first.
				listener.setCurrentIndex(Math.round(event.getY()));
				return ret;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging && !headerPressed)
			{
				moveContent(event.getY());
			}
			break;
		}
		// Returning the dragging flag keeps this view receiving the rest of a gesture only while
		// it is dragging.
		ret = dragging;
		return ret;
	}
	
	/**
	 * 控制整体的滚动，内部同时控制滚动内容和header
	 */
	private void moveContent(float y)
	{
		// A positive diff means the finger moved up, which scrolls the content up and raises
		// scrollOffset.
		int diff = (int) (lastY - y);
		lastY = y;
		int off = Math.round(scrollOffset + diff);
		float maxOff = (float)fullHeight - minHeight;

		// Crossing a limit clamps the step to what is left. With scrollOffset 290, maxOff 300 and
		// diff 20, off 310 is cut to 300 and diff to 10. A step that starts exactly on a limit and
		// pushes past it is dropped.
		if((off < 0 && diff < 0) || (off > maxOff && diff > 0)) {
			if(scrollOffset > 0 && scrollOffset < maxOff) {
				diff = Math.round(off - scrollOffset);
				if(off < 0) {
					diff = Math.round(0 - scrollOffset);
					off = 0;
				} else if(off > maxOff) {
					diff = Math.round(maxOff - scrollOffset);
					off = (int) maxOff;
				}
				scrollOffset = off;
			} else {
				return;
			}
		}
		else
		{
			scrollOffset += diff;
		}
		
		// The header step is the list step scaled by ratio, and the direction decides which of the
		// two is scrolled first.
		off = Math.round(ratio * diff);
		if(diff > 0)
		{
			listLayout.scrollBy(diff);
			headerView.scrollBy(off);
		}
		else
		{
			headerView.scrollBy(off);
			listLayout.scrollBy(diff);
		}
	}
	
	private void settle(){
		// Direction is judged by net movement since the down. A net downward drag expands;
		// anything else, including zero, collapses.
		if(lastY - downY > 0) { // expanding
			listLayout.expand();
			headerView.scrollToTop();
			state = ScrollState.HEADER_ENABLE;
			scrollOffset = 0;
			if(listener != null)
			{
				listener.notifyDataChanged();
			}
		} else { // collapsing
			listLayout.collapse();
			headerView.scrollToTarget();
			state = ScrollState.MAIN_ENABLE;
			// Collapsed means the full range has been scrolled, which matches the upper clamp in
			// moveContent.
			scrollOffset = fullHeight - minHeight;
			if(listener != null)
			{
				listener.refresh();
			}
		}
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public InternalListViewLayout getListLayout() {
		return listLayout;
	}

	@Override
	public void onPositionChanged(int dy) {
		headerView.setBottomOffset(dy);
		if(listener != null)
		{
			// Item alpha fades linearly with the list offset: dy 150 over a 300 px range gives
			// 0.5, and the full range gives 0.
			listener.setItemAlpha(1 - (float)dy / (fullHeight - minHeight));
		}
	}
}
