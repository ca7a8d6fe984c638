/*
 * Movement method for a TextView that makes ClickableSpans reachable by touch and by keys. A touch
 * on a link selects it and clicks it on release. After the long-press timeout, LongPressTask gives
 * the view a long-click listener; it shares the touchMoved, longPressEnabled and longPressed
 * fields with this class. Arrow keys move the selection to the previous or next visible link, and
 * center or enter clicks a lone selected link. Other input goes to ScrollingMovementMethod.
 */
package com.nd.android.u.f.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TouchMovement  extends ScrollingMovementMethod {
	
	private Handler handler = new Handler();
	private LongPressTask longPressTask;
	public View.OnLongClickListener longClickListener;
	/**
	 * True from a down on a link until the up, a cancel, or a move past the threshold.
	 * LongPressTask acts only while it is true.
	 */
	private boolean touchMoved;
	private float[] downPoint = new float[2];
	
	boolean longPressEnabled = true;
	/**
	 * Set by LongPressTask so the following up does not also click the link; reset when the next
	 * long press is scheduled.
	 */
	boolean longPressed;

	public TouchMovement(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean handleMovementKey(TextView widget, Spannable buffer,
			int keyCode, int movementMetaState, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			{
				// moveSelection with direction 1 always reports unhandled, so after any click
				// control falls through the switch to the superclass.
				if (KeyEvent.metaStateHasNoModifiers(movementMetaState) &&
						event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getRepeatCount() == 0 && moveSelection(1, widget, buffer)) {
					return true;
				}
			}

			default:
				return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
		}
	}

	@Override
	protected boolean up(TextView widget, Spannable buffer) {
		if (moveSelection(2, widget, buffer)) {
			return true;
		}
		return super.up(widget, buffer);
	}

	@Override
	protected boolean down(TextView widget, Spannable buffer) {
		if (moveSelection(3, widget, buffer)) {
			return true;
		}
		return super.down(widget, buffer);
	}

	@Override
	protected boolean left(TextView widget, Spannable buffer) {
		if (moveSelection(2, widget, buffer)) {
			return true;
		}
		return super.left(widget, buffer);
	}

	@Override
	protected boolean right(TextView widget, Spannable buffer) {
		if (moveSelection(3, widget, buffer)) {
			return true;
		}
		return super.right(widget, buffer);
	}

	/**
	 * Direction 1 clicks, 2 selects the previous link and 3 selects the next one, looking only at
	 * links on the lines now visible. Returns true only when a new selection was set.
	 */
	private boolean moveSelection(int direction, TextView widget,
			Spannable buffer) {
		boolean handled = false;

		Layout layout = widget.getLayout();
		int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
		int areaTop = widget.getScrollY();
		int areaBot = areaTop + widget.getHeight() - padding;
		int lineTop = layout.getLineForVertical(areaTop);
		int lineBot = layout.getLineForVertical(areaBot);

		int first = layout.getLineStart(lineTop);
		int last = layout.getLineEnd(lineBot);
		ClickableSpan[] candidates = buffer.getSpans(first, last, ClickableSpan.class);

		int a = Selection.getSelectionStart(buffer);
		int b = Selection.getSelectionEnd(buffer);

		int selStart = Math.min(a, b);
		int selEnd = Math.max(a, b);

		// With no selection, the noCopySpan marker set on backward focus places a collapsed
		// selection at the buffer end.
		if (selStart < 0) 
	    {
	        if (buffer.getSpanStart(noCopySpan) >= 0) 
	        {
	            selEnd = selStart = buffer.length();
	        }
	    }

		// A selection below the visible area acts as lying after every candidate, and one above it
		// as lying before every candidate.
		if (selStart > last) {
			selEnd = selStart = Integer.MAX_VALUE;
		}
		if (selEnd < first) {
			selEnd = selStart = -1;
		}

		switch (direction) {
	    case 1:
	        // 点击选中区域内唯一的链接，不算作已处理
	        if (selStart != selEnd) 
	        {
	        	ClickableSpan[] links = buffer.getSpans(selStart, selEnd, ClickableSpan.class);
		        if (links.length == 1) {
		            links[0].onClick(widget);
		        }
	        }
	        break;
			case 2: {
				int bestStart = -1;
				int bestEnd = -1;

				// Picks the candidate that ends latest among those ending before selEnd. With a
				// collapsed selection every candidate qualifies, so the last visible link wins.
				for (int i = 0; i < candidates.length; i++) {
					int end = buffer.getSpanEnd(candidates[i]);

					if (end < selEnd || selStart == selEnd) {
						if (end > bestEnd) {
							bestStart = buffer.getSpanStart(candidates[i]);
							bestEnd = end;
						}
					}
				}

				if (bestStart >= 0) {
					Selection.setSelection(buffer, bestEnd, bestStart);
					handled = true;
				}
			}
			break;
			case 3: {
				int bestStart = Integer.MAX_VALUE;
				int bestEnd = Integer.MAX_VALUE;

				for (int i = 0; i < candidates.length; i++) {
					int start = buffer.getSpanStart(candidates[i]);

					// Example: with links at 5 to 10 and 20 to 25 and 5 to 10 selected, only 20 is
					// after 5, so 20 to 25 becomes the selection.
					if (start > selStart || selStart == selEnd) {
						if (start < bestStart) {
							bestStart = start;
							bestEnd = buffer.getSpanEnd(candidates[i]);
						}
					}
				}

				if (bestEnd < Integer.MAX_VALUE) {
					Selection.setSelection(buffer, bestStart, bestEnd);
					handled = true;
				}
			}
			break;
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_MOVE) {
				float[] downPointCache = new float[] { event.getX(), event.getY() };
				// The value compared with 6 is the square root of the distance moved. A move of 30
				// px right and 40 px down gives about 7.07, which clears touchMoved.
				double moveDistance = Math.sqrt(Math.hypot(Math.abs(downPoint[0] - downPointCache[0]), Math.abs(downPoint[1] - downPointCache[1])));

				if (moveDistance > 6) {
					touchMoved = false;
				}
			}
			else if (action == MotionEvent.ACTION_CANCEL) {
				touchMoved = false;
				downPoint = new float[2];
			}
			else {
				// Any other action, such as a pointer event, also resets the press state.
				touchMoved = false;
				downPoint = new float[2];
			}
		}
		else {
			// Turns the touch point into a text offset by removing padding and adding scroll, then
			// looks for links at that offset.
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off,
					ClickableSpan.class);

			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					if (!longPressed) {
						links[0].onClick(widget);
					}
					// Clearing touchMoved leaves any LongPressTask still pending with nothing to
					// do when it runs.
					touchMoved = false;
					downPoint = new float[2];
				}
				else if (action == MotionEvent.ACTION_DOWN) {
					touchMoved = true;
					downPoint[0] = event.getX();
					downPoint[1] = event.getY();

					scheduleLongPress(widget);

					Selection.setSelection(buffer,
							buffer.getSpanStart(links[0]),
							buffer.getSpanEnd(links[0]));
				}
				// Consumes the event whenever a link is under the touch, so the superclass never
				// scrolls on it.
				return true;
			}
			else {
				Selection.removeSelection(buffer);
			}
		}

		return  super.onTouchEvent(widget, buffer, event);
	}

	@Override
	public void initialize(TextView widget, Spannable text) {
	    Selection.removeSelection(text);
	    text.removeSpan(noCopySpan);
	}

	@Override
	public void onTakeFocus(TextView view, Spannable text, int dir) {
	    Selection.removeSelection(text);
	    if ((dir & View.FOCUS_BACKWARD) != 0) {
	        // A zero-width marker that tells moveSelection focus arrived backward.
	        text.setSpan(noCopySpan, 0, 0, Spannable.SPAN_POINT_POINT);
	    } else {
	        text.removeSpan(noCopySpan);
	    }
	}
	
	/**
	 * Static, so every instance shares one marker object.
	 */
	private static Object noCopySpan = new NoCopySpan.Concrete();

	private void scheduleLongPress(View view) {
		longPressed = false;
		longPressTask = new LongPressTask(this, view);
		handler.postDelayed(longPressTask,
				ViewConfiguration.getLongPressTimeout());
	}
	
	final void attachLongClick(View view) {
		if (longClickListener != null) {
			view.setOnLongClickListener(longClickListener);
		}
	}
	
	public boolean isTouchMoved() {
		return touchMoved;
	}

}
