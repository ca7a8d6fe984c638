/*
 * Draws the weekly luck chart into a bitmap whose width is 19/20 and height 1/5 of the smaller
 * screen dimension. A WeeklyLuck flagged with iErrType 999 gets its sCause text centred instead of
 * bars. Otherwise each vecJxValue entry maps to a level 1–5 drawn as a bar, with a weekday label
 * beneath and today's label highlighted. Bars are stacked solid blocks or a cropped drawable,
 * depending on setSolidBlocks, which must be called before createCurveBitmap. getCurrentValue
 * reports today's level from the last render.
 */
package com.nd.yuanweather.appwidget.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

public class WeeklyLuckChartRenderer {
	private int chartSize; // 屏幕宽高中较小的一边
	private int blockHeight = 0; // 每个块的高度
	private int maxBarHeight = 0; // 柱图形的最大高度
	private Paint fillPaint;
	private Paint textPaint;
	private Paint bgPaint;
	private Context context;
	private int itemCount; // 条形图的列个数
	private int chartHeight;
	private int barWidth;
	/**
	 * 0 when today's label is not among those drawn or the render failed.
	 */
	private int currentValue;
	/**
	 * Also picks the highlight colour of today's label.
	 */
	private boolean solidBlocks = true; // 图花图案是否实体色块，否则用图片
	
	public WeeklyLuckChartRenderer(Context context) {
		this.context = context;
		initSizes();
		initPaints();
	}
	
	private void initSizes() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For a 1080x1920 display, chartSize is 1080.
		chartSize = metrics.widthPixels;
		if (metrics.heightPixels < chartSize)
			chartSize = metrics.heightPixels;

		blockHeight = CommonUtils.dpToPixels(7.0F); // 每个块的高度
		// maxBarHeight is also the y of every bar's bottom edge and the top of the label area.
		maxBarHeight = CommonUtils.dpToPixels(40.0F);    // 不一定是最高的，这是花图时的最大值
	}
	
	private void initPaints() {
		bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xffe4bd8f);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1);
	}
	
	public void setSolidBlocks(boolean isSolidBlocks) {
		solidBlocks = isSolidBlocks;
	}

	public Bitmap createCurveBitmap(WeeklyLuck mWeeklyLuckData) {
		currentValue = 0;
		chartHeight = chartSize / 5;
		// For chartSize 1080, width is 1026 and height 216.
		int width = chartSize  * 19 / 20, height = chartHeight;
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// 利用bitmap生成画布      
			Canvas canvas = new Canvas(bmp);

			if (mWeeklyLuckData.iErrType == 999) {
				textPaint.setAntiAlias(true);
				textPaint.setColor(0xffe4bd8f);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setStrokeWidth(1);
				textPaint.setTextSize(CommonUtils.dpToPixels(17.0F));
				String msg = mWeeklyLuckData.sCause;
				int[] size = measureText(msg, textPaint);
				// measureText returns half the text width, so x centres the text horizontally; y
				// places the baseline half a text height below the middle.
				float x = (width / 2 - size[0]);
				float y = (height / 2) + size[1] / 2;
				canvas.drawText(msg, x, y, textPaint);

			} else {
				// Seven columns of width/7, each bar a third of a column, centred by itemOffset.
				// For width 1026: column 146, bar 48, offset 49.
				int columnWidth = width / 7;
				int seperateHeight = 0, textSeperateHeight = 5;
				barWidth = (width / 21); 
				itemCount = mWeeklyLuckData.vecJxValue != null ? mWeeklyLuckData.vecJxValue.size() : 0;

				int[] itemLevel = new int[itemCount];				
				for (int i = 0; i < itemCount; i++) {
					int iFlowMingGValue = mWeeklyLuckData.vecJxValue.get(i).iFlowMingGValue;
					itemLevel[i] = valueToLevel(iFlowMingGValue);
				}
				
				float[] itemPosition = new float[itemCount];
				float itemOffset = (columnWidth - barWidth) / 2;
				String[] itemTexts = getWeekLabels(mWeeklyLuckData);
				
				fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setColor(0xffe4bd8f);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setStrokeWidth(1);

				textPaint.setAntiAlias(true);
				textPaint.setColor(0xffe4bd8f);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setStrokeWidth(1);
				textPaint.setTextSize(CommonUtils.dpToPixels(13.0F));
				
				for (int i = 0; i < itemCount; i++) {
					// Column start plus offset, using integer division. For i=2 and width 1026:
					// 2052/7=293, plus 49 gives 342.
					itemPosition[i] = width * i / 7 + itemOffset + seperateHeight;
					drawBar(itemPosition[i], itemLevel[i], canvas, fillPaint); // 画柱图

					int[] size = measureText(itemTexts[i], textPaint);
					int x = size[0];
					// Today's label is found by the character 今; its level is stored for
					// getCurrentValue.
					if (itemTexts[i].indexOf("今") != -1) {
						textPaint.setColor(solidBlocks ? 0xff00ff00 : 0xfffe83fd); // 今天的标签高亮显示
						currentValue = valueToLevel(mWeeklyLuckData.vecJxValue.get(i).iFlowMingGValue);
					} else
						textPaint.setColor(0xffffffff);

					// Text is centred under the bar; its baseline sits one text height plus 5 px
					// below maxBarHeight.
					canvas.drawText(itemTexts[i], itemPosition[i] - x + barWidth / 2, maxBarHeight + size[1] + textSeperateHeight, textPaint);
				}
			}

		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}

		return bmp;
	}
	
	public int getCurrentValue() {
		return currentValue;
	}
	
	private void drawBar(float itemPosition, int itemLevel, Canvas canvasTemp,
			Paint paint) {
		if (solidBlocks) {
			// Stacks itemLevel blocks upward with a 1 px gap; block i's bottom is maxBarHeight -
			// i*(blockHeight+1). With blockHeight 14, block 2's bottom is 30 px above the
			// baseline.
			for (int i = 0; i < itemLevel; i++) {
				RectF rect = new RectF();
				rect.left = itemPosition;
				rect.right = itemPosition + barWidth;
				rect.bottom = maxBarHeight - blockHeight * i - i;
				rect.top = rect.bottom - blockHeight;
				canvasTemp.drawRect(rect, paint);
			}
		} else {
			try {
				Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.baoxue_blocks)).getBitmap();
				
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				
				// The level is clamped to 0..5. The bottom level/5 of the drawable is scaled into
				// a bar maxBarHeight*level/5 tall; e.g. a 100 px image at level 3 crops rows 40 to
				// 100.
				if (itemLevel > 5) itemLevel = 5;
				if (itemLevel < 0) itemLevel = 0;
				
				int localTop = height - (height * itemLevel / 5);

				Rect rectSour = new android.graphics.Rect(0, localTop, width, height);
				
				RectF rectDest = new RectF();
				rectDest.left = itemPosition;
				rectDest.right = itemPosition + barWidth;
				rectDest.bottom = maxBarHeight;
				rectDest.top = rectDest.bottom - maxBarHeight * itemLevel / 5;
		
				canvasTemp.drawBitmap(bitmap, rectSour, rectDest, paint);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}

	}

	private int[] measureText(String text, Paint paint) {

		int[] size = new int[2]; 
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);

		// Slot 0 is half the text bounds width, and slot 1 is the full height.
		size[0] = (rect.right - rect.left) / 2;
		size[1] = rect.bottom - rect.top;

		return size;
	}

	private String[] getWeekLabels(WeeklyLuck mWeeklyLuckData) {
		// A fixed Monday-first list in which today's short weekday is replaced by the "today"
		// string. If no entry matches, nothing is highlighted.
		String[] labels = "周一,周二,周三,周四,周五,周六,周日".replace(LunarCalendarUtil.getWeekDayShort(LunarCalendarUtil.today()), context.getResources().getString(R.string.today)).split(",");
		return labels;
	}

	private int valueToLevel(int iFlowMingGValue) {
		// Thresholds of 20/40/60/80: 15 gives 1, 55 gives 3, and 80 or more gives 5.
		return iFlowMingGValue < 20 ? 1 : iFlowMingGValue < 40 ? 2 : 
			iFlowMingGValue < 60 ? 3 : iFlowMingGValue < 80 ? 4 : 5;
	}
}
