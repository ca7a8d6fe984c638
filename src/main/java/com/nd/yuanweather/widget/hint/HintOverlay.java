/*
 * Full-window overlay that dims the activity, cuts an oval window over each hint's anchor, and
 * draws an arrow bitmap and text beside it. createIfUnseen returns an instance only the first time
 * an id is asked for, recording the id in shared preferences as soon as the instance is created.
 * show attaches the items and adds the overlay to the activity's decor view. A click or the back
 * key removes it, and removal recycles the arrow bitmaps, so a dismissed instance cannot draw its
 * arrows again.
 */
package com.nd.yuanweather.widget.hint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.yuanweather.R;

import java.util.ArrayList;

public class HintOverlay extends FrameLayout implements View.OnClickListener {

	/**
	 * Offscreen layer, sized to the view in onSizeChanged. The clearing paint punches holes in
	 * this layer only, and the layer is then drawn onto the view's canvas.
	 */
	private Bitmap buffer;
	private Canvas canvas;
	private Paint paint;
	private Bitmap arrowDownLeft;
	private Bitmap arrowUpRight;
	private Bitmap arrowDownRight;
	private Bitmap arrowUpLeft;
	private ArrayList<HintItem> items = new ArrayList<HintItem>();

	private HintOverlay(Context context) {
		super(context);
		init();
	}

	/**
	 * Stores true with the id as key; createIfUnseen only tests whether the key exists.
	 */
	private void markShown(int id) {
		SharedPreferences preferences = getContext().getSharedPreferences(
				"parm_singgle_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(String.valueOf(id), true);
		editor.commit();
	}

	private void init() {
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		// Clears the overlay where the anchors are, so they show through
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		// Each arrow image is copied as an immutable ARGB_8888 bitmap that this view owns and
		// recycles on detach; the down-right arrow comes from hint_arrow_back.
		arrowUpLeft = ((BitmapDrawable)getResources().getDrawable(R.drawable.hint_arrow_up_left)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		arrowDownRight = ((BitmapDrawable)(getResources().getDrawable(R.drawable.hint_arrow_back)))
				.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		arrowDownLeft = ((BitmapDrawable)(getResources()
				.getDrawable(R.drawable.hint_arrow_down_left))).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		arrowUpRight = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.hint_arrow_up_right)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

		setOnClickListener(this);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Before the first size change there is no buffer, so children are drawn normally.
		if (buffer == null) {
			super.dispatchDraw(canvas);
			return;
		}
		buffer.eraseColor(Color.TRANSPARENT);
		this.canvas = new Canvas(buffer);

		// Dims the whole layer with black at alpha 180 of 255.
		this.canvas.drawARGB(180, 0, 0, 0);

		int n = items.size();
		for (int i = 0; i < n; i++) {
			HintItem item = items.get(i);
			// Until the builder's posted task has measured the anchor, its bounds are zero and the
			// oval is empty; that task then invalidates so the hint is redrawn.
			RectF rect = new RectF(item.left, item.top, item.left + item.width, item.top
					+ item.height);
			this.canvas.drawOval(rect, paint);

			Matrix matrix = new Matrix();
			matrix.postRotate(item.rotation, 0, 0);

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			Bitmap arrowBmp = null;
			// corner and position must be set on every item, because switching on a null enum
			// throws.
			switch (item.corner) {
			case up_left:
				arrowBmp = arrowUpLeft;
				break;
			case up_right:
				arrowBmp = arrowUpRight;
				break;
			case down_left:
				arrowBmp = arrowDownLeft;
				break;
			default:
				arrowBmp = arrowDownRight;
				break;
			}

			switch (item.position) {
			case above:
				// The arrow's bottom sits 20 px above the anchor. With anchor top 400 and arrow
				// height 60, y1 is 320; with anchor left 100 and width 80, x1 is 140, the anchor's
				// centre. The text baseline is that point plus the text offsets.
				int y1 = item.top - arrowBmp.getHeight() - 20 + item.arrowOffsetY;
				int x1 = item.left + item.width / 2 + item.arrowOffsetX;
				matrix.postTranslate(x1, y1);
				this.canvas.drawBitmap(arrowBmp, matrix, paint);
				this.canvas.drawText(item.text, x1 + item.textOffsetX, y1 + item.textOffsetY,
						item.textPaint);
				break;

			case below:
				int y2 = item.top + item.height + item.arrowOffsetY;
				int x2 = item.left + item.width / 2 + item.arrowOffsetX;
				matrix.postTranslate(x2, y2);
				this.canvas.drawBitmap(arrowBmp, matrix, paint);
				Rect bound = new Rect();
				// Only the first character is measured, so text needs at least one character. With
				// anchor top 400 and height 80, y2 is 480; a 60 px arrow plus a 20 px character
				// puts the baseline at 560 plus textOffsetY.
				item.textPaint.getTextBounds(item.text, 0, 1, bound);
				this.canvas.drawText(item.text, x2 + item.textOffsetX, y2 + item.textOffsetY + 
						arrowBmp.getHeight() + bound.height(), item.textPaint);
				break;
			}
		}
		canvas.drawBitmap(buffer, 0, 0, null);
	}

	public void show(HintItem... item) {
		for (int i = 0; i < item.length; i++) {
			HintItem hintItem = item[i];
			// attach runs before the anchor check, and items earlier in the array stay added if a
			// later one throws.
			hintItem.attach(this);
			if (hintItem.anchor == null) {
				throw new IllegalArgumentException();
			}
			items.add(hintItem);
		}
		// The context must be an Activity, because the overlay goes into its decor view to cover
		// the whole window.
		Activity wnd = (Activity) getContext();
		ViewGroup root = (ViewGroup) (ViewGroup) wnd.getWindow().getDecorView();
		root.addView(this);
		// Taking focus lets the back key reach onKeyDown and onKeyUp.
		HintOverlay.this.setFocusableInTouchMode(true);
		HintOverlay.this.requestFocus();
	}

	public static HintOverlay createIfUnseen(Context context, int id) {
		SharedPreferences preferences = context.getSharedPreferences(
				"parm_singgle_id", Context.MODE_PRIVATE);
		HintOverlay hint = null;
		if (!preferences.contains(String.valueOf(id))) {
			hint = new HintOverlay(context);
			hint.markShown(id);
		}
		return hint;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void dismiss() {
		// With no parent, as after an earlier dismiss, nothing happens, so the back key's down and
		// up events can both land here.
		ViewGroup decor = (ViewGroup) getParent();
		if (decor != null) {
			decor.removeView(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			performClick();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		arrowDownLeft.recycle();
		arrowDownRight.recycle();
		arrowUpLeft.recycle();
		arrowUpRight.recycle();
	}
}
