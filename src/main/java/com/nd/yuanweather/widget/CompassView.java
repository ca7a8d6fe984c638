/*
 * Draws a dial bitmap that the user can rotate, with a fixed pointer below its centre and, once a
 * direction is set, a marker bitmap on a circle at 70% of the dial radius. init() runs from
 * onSizeChanged; it loads and scales the bitmaps and computes their layout from the view size.
 * onDraw rotates the dial by angle around the view centre and places the marker using that same
 * angle plus the direction's 45-degree step. Touch drags turn the dial through updateRotation. The
 * listener hears a lock on down, and on up it gets the start and end angles followed by an unlock.
 * When the marker sits near the bottom of the dial, an animator frame is drawn over it and the
 * view keeps redrawing until the animator reports finished.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.calendar.util.BitmapUtils;
import com.nd.yuanweather.R;

import java.util.HashMap;

public class CompassView extends View implements View.OnTouchListener {
    /**
     * Dial edge in pixels. 0 means not yet computed; getDialSize then fills it from the screen
     * width, capped by the view height.
     */
    private int size = 0;
    /**
     * Ratio of view height to screen width when the height caps the dial. loadScaledBitmap
     * multiplies default bitmap sizes by it, so the pointer and marker shrink with the dial.
     */
    private float scale = 1f;
    private Resources resources;

    private Bitmap pointerBitmap;
    private Bitmap dialBitmap;
    /**
     * View centre. The dial rotates about it, and touch angles are measured from it.
     */
    private float pivotX;
    private float pivotY;
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private int dialWidth;
    private int dialHeight;
    private float dialTop;
    private float dialLeft;
    /**
     * Previous touch point, updated on each down and each move, so updateRotation measures only
     * the step since the last event.
     */
    float lastX;
    float lastY;
    private float pointerTop;
    private float pointerLeft;
    /**
     * Key into DIRECTION_INDEX; while it is null, no marker is drawn.
     */
    private String direction;
    private int markerResId = 0;
    private NeedleAnimator animator;
    private CompassListener listener;
    /**
     * When set, a new ACTION_DOWN keeps the earlier downAngle instead of taking the current angle.
     */
    private boolean touching = false;
    private Bitmap markerBitmap;
    private float markerOffsetX;
    private float markerOffsetY;

    /**
     * Pixels kept free on each side of the dial; init subtracts twice this from the dial size.
     */
    private int padding = 3;
    private float markerHalfWidth;
    private float markerHalfHeight;
    /**
     * Dial angle at the start of a drag; upAngle holds it at the end, and both are passed together
     * to onDirectionChanged.
     */
    float downAngle;
    float upAngle;
    Context context;
    
    /**
     * Dial rotation in degrees as Canvas.rotate applies it, positive being clockwise on screen. It
     * is never wrapped, so it can pass 360 or drop below 0.
     */
    float angle;
    float margin = 40;

    /**
     * Maps each of eight direction names to 0..7. onDraw multiplies the index by π/4, so
     * consecutive entries sit 45 degrees apart clockwise, with index 0 at the top.
     */
    private static final HashMap<String, Integer> DIRECTION_INDEX = new HashMap<String, Integer>();
    static {
        DIRECTION_INDEX.put("正北", 0);
        DIRECTION_INDEX.put("东北", 1);
        DIRECTION_INDEX.put("正东", 2);
        DIRECTION_INDEX.put("东南", 3);
        DIRECTION_INDEX.put("正南", 4);
        DIRECTION_INDEX.put("西南", 5);
        DIRECTION_INDEX.put("正西", 6);
        DIRECTION_INDEX.put("西北", 7);
    }

    public CompassView(Context context) {
        super(context);
        this.context = context;
        resources = this.context.getResources();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = this.context.getResources();
    }

    /**
     * Passing 0 makes loadScaledBitmap derive the size from the resource's own height.
     */
    private Bitmap loadBitmap(Context context, int resId) {
        return loadScaledBitmap(context, resId, 0);
    }

    /**
     * Decodes resId so its longer side equals maxDim. With maxDim <= 0, the target is the bounds
     * height × screen density × 0.6 × scale; e.g. height 100, density 2 and scale 1 give 120. The
     * decoded intermediate is recycled in finally even if scaling throws, and null is returned
     * when decoding yields null.
     */
    private Bitmap loadScaledBitmap(Context context, int resId, int maxDim) {
        BitmapFactory.Options options = BitmapUtils.loadBoundsOptions(context, resId);
        if (maxDim <= 0) {
            float factor = resources.getDisplayMetrics().density;
            maxDim = (int) (options.outHeight * factor * 0.6 * scale);
        }
        Bitmap bitmap = BitmapUtils.decodeResource(context, resId, maxDim, maxDim);
        Bitmap scaledBitmap = null;

        if (bitmap != null) {
            try {
                scaledBitmap = scaleBitmap(bitmap, maxDim);
            } finally {
                bitmap.recycle();
            }
        }

        return scaledBitmap;
    }

    /**
     * The longer side becomes maxDim and the shorter side shrinks in proportion with integer
     * division; e.g. 200×100 at maxDim 150 gives 150×75. A square image takes the else branch and
     * ends up maxDim×maxDim.
     */
    private static Bitmap scaleBitmap(Bitmap original, int maxDim) {
        if (original == null) {
            return null;
        }
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        int originalMaxDim = Math.max(originalWidth, originalHeight);
        int originalMinDim = Math.min(originalWidth, originalHeight);

        int minDim = originalMinDim * maxDim / originalMaxDim;

        Bitmap scaledBitmap;
        if (originalWidth > originalHeight) {
            scaledBitmap = Bitmap.createScaledBitmap(original, maxDim, minDim, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(original, minDim, maxDim, true);
        }
        return scaledBitmap;
    }

    /**
     * Once size is positive it is returned unchanged, so later height changes don't resize the
     * dial. Otherwise the screen width is used, replaced by the view height if the view is
     * shorter, and the ratio is kept in scale; e.g. width 1080 and height 720 give size 720 and
     * scale 0.667.
     */
    private int getDialSize() {
        if (size > 0) {
            return size;
        } else {
            if (size == 0) {
                size = resources.getDisplayMetrics().widthPixels;
            }
            int tmpHeight = getHeight();
            if (tmpHeight > 0 && tmpHeight < size) {
                scale = (float) ((float) tmpHeight / (float) size);
                size = tmpHeight;
            }
            return size;
        }
    }


    /**
     * Any exception is swallowed. If init has not run, the null animator throws after the bitmaps
     * are handled, and the call just returns.
     */
    public void releaseBitmaps() {
        try {
            recycleBitmap(pointerBitmap);
            recycleBitmap(dialBitmap);
            recycleBitmap(markerBitmap);
            animator.release();
        } catch (Exception e) {
        }
    }

    /**
     * Skips null or already recycled bitmaps, so it can be called repeatedly.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The dialBitmap null check makes this run only once, so later size changes keep the first
     * layout. It needs a laid-out size, which is why onSizeChanged calls it. getDialSize must run
     * before loadBitmap so that scale is already set for the pointer.
     */
    public void init() {
        if (dialBitmap == null) {
            int maxDim = getDialSize() - padding * 2;
            
            dialBitmap = loadScaledBitmap(context, R.drawable.panel, maxDim);
            pointerBitmap = loadBitmap(context, R.drawable.pointer);
            animator = new NeedleAnimator(this);

            setOnTouchListener(this);

            float windowHeight = getHeight();
            float windowWidth = getWidth();

            if (dialBitmap != null) {
                dialWidth = dialBitmap.getWidth();
                dialHeight = dialBitmap.getHeight();
            }
            // Centres the dial in the view. If the dial failed to load, its width and height stay
            // 0.
            dialTop = (windowHeight - dialHeight) / 2;
            dialLeft = (windowWidth - dialWidth) / 2;
            pivotX = windowWidth / 2;
            pivotY = windowHeight / 2;

            // Adds anti-aliasing and bitmap filtering to every draw, smoothing the rotated dial.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);

            // The pointer is centred horizontally on the dial with its top at 80% of the dial
            // height.
            pointerLeft = dialLeft + (dialWidth - pointerBitmap.getWidth()) / 2;
            pointerTop = (float) (dialHeight * 0.8 + dialTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until init has loaded the dial and the view has a size.
        if (dialBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        try {
            canvas.setDrawFilter(drawFilter);
            // save/restore confines the rotation to the dial; the pointer is drawn after restore,
            // so it stays fixed.
            canvas.save();
            canvas.rotate(angle, pivotX, pivotY);
            canvas.drawBitmap(dialBitmap, dialLeft, dialTop, null);
            canvas.restore();
            canvas.drawBitmap(pointerBitmap, pointerLeft, pointerTop, paint);

            if (direction != null) {
                // Marker orbit radius: 70% of half the dial width, with integer division first;
                // e.g. a 600 px dial gives 210.
                int xLen = (int) (dialWidth / 2 * 0.7);
                // Combines the dial rotation with the direction's step; e.g. angle 90 with index 1
                // gives 3π/4. The Java % keeps the sign, so the result lies in (-2π, 2π).
                double radian = angle * Math.PI / 180 + DIRECTION_INDEX.get(direction) * Math.PI / 4;
                radian = radian % (Math.PI * 2);

                // Loaded lazily, and loaded again after setDirection recycles the old marker.
                if (markerBitmap == null || markerBitmap.isRecycled()) {
                    markerBitmap = loadBitmap(context, markerResId);
                }
                Bitmap displayBitmap = markerBitmap;
                markerHalfWidth = displayBitmap.getWidth() / 2;
                markerHalfHeight = displayBitmap.getHeight() / 2;
                // Using sin for x and minus cos for y puts radian 0 at the top and makes it
                // increase clockwise. Subtracting the half sizes centres the bitmap on that point.
                markerOffsetX = dialWidth / 2 + (float) (xLen * Math.sin(radian)) - markerHalfWidth;
                markerOffsetY = dialHeight / 2 - (float) (xLen * Math.cos(radian)) - markerHalfHeight;
                canvas.drawBitmap(displayBitmap, dialLeft + markerOffsetX, dialTop + markerOffsetY, paint);

                // animate the marker while it sits near the bottom of the dial
                if (Math.abs(radian) > Math.PI - Math.PI / 8 && Math.abs(radian) < Math.PI + Math.PI / 8) {
                    // The band test uses the absolute value, so negative angles from
                    // counter-clockwise turns also match. The frame is chosen by wall-clock time.
                    animator.update(System.currentTimeMillis());
                    Bitmap animatedBitmap = animator.getBitmap();
                    // Offsets are recomputed from the animated frame's own size so it is centred
                    // on the same point as the marker.
                    markerHalfWidth = animatedBitmap.getWidth() / 2;
                    markerHalfHeight = animatedBitmap.getHeight() / 2;
                    markerOffsetX = dialWidth / 2 + (float) (xLen * Math.sin(radian)) - markerHalfWidth;
                    markerOffsetY = dialHeight / 2 - (float) (xLen * Math.cos(radian)) - markerHalfHeight;
                    canvas.drawBitmap(animatedBitmap, dialLeft + markerOffsetX, dialTop + markerOffsetY, paint);
                    // Requests another frame until the animator reports finished, so the animation
                    // plays with no other redraw trigger.
                    if (!animator.finished) {
                        invalidate();
                    }
                } else {
                    // Leaving the band resets the animator, so it plays again the next time the
                    // marker enters it.
                    animator.reset();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recycling the old marker here forces onDraw to load the new markerResId.
     */
    public void setDirection(String direction, int markerResId, String description, String label) {
        this.direction = direction;
        recycleBitmap(markerBitmap);
        this.markerResId = markerResId;
        this.label = label;
        invalidate();

    }

    String label;

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    /**
     * Each point's angle is asin of its y offset over its distance from the pivot (in degrees,
     * -90..90), which cannot tell left from right. The x sides therefore choose how the two angles
     * combine. E.g. going from straight right (0) to straight below (90) adds +90, a clockwise
     * turn.
     */
    private void updateRotation(float currentX, float currentY) {
        float tmpCenterCurrent = distance(lastX, pivotX, lastY, pivotY);
        float tmpCenterNext = distance(currentX, pivotX, currentY, pivotY);

        float cos = (lastY - pivotY) / tmpCenterCurrent;
        float cosNext = (currentY - pivotY) / tmpCenterNext;

        float angle = (float) (Math.asin(cos) * 180 / Math.PI);
        float nextAngle = (float) (Math.asin(cosNext) * 180 / Math.PI);

        // Crossing from the right half to the left: last 10 and next 10 give 180-10-10 = 160.
        if (lastX > pivotX && currentX < pivotX) {
            angle = 180 - angle - nextAngle;
        } else if (lastX < pivotX && currentX < pivotX) {
            angle = angle - nextAngle;
        } else {
            angle = nextAngle - angle;
        }
        this.angle += angle;
        lastX = currentX;
        lastY = currentY;
    }

    /**
     * Parameter order is x1, x2, y1, y2, not paired by point.
     */
    private float distance(float x1, float x2, float y1, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Sets the rotation directly and redraws, replacing any dragged angle.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is not masked, so multi-touch pointer actions match no case. Returning true
        // keeps the gesture coming to this view.
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!touching) {
                downAngle = this.angle;
            }
            lastX = event.getX();
            lastY = event.getY();
            // Locks for the drag; ACTION_UP reports the start and end angles, then unlocks.
            listener.onCompassLockChanged(true);
            break;
        case MotionEvent.ACTION_UP:
            upAngle = this.angle;
            listener.onDirectionChanged(downAngle, upAngle);
            listener.onCompassLockChanged(false);
            break;
        case MotionEvent.ACTION_MOVE:
            float currentX = event.getX();
            float currentY = event.getY();
            updateRotation(currentX, currentY);
            invalidate();
            break;
        }
        return true;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

}
