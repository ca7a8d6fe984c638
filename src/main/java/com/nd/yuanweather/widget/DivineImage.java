/*
 * Draws a column of horizontal lines from an int array: 0 draws a broken line of two solid
 * segments and 1 draws one full line. A single chosen line can be marked with a cross (broken
 * line) or a ring (full line) at its right end. All sizes come from a unit equal to one fifteenth
 * of the height. They are computed once, on the first draw where the view has a size.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.calendar.util.CommonUtils;

/**
 * 卦像
 * 默认显示为 11 11 11 11 11 11
 * 
 *
 */
public class DivineImage extends View {

	//高度分为15个单位
	
	private int[] lines = {1,1,1,1,1,1};		//卦的线条结构和位置
	/**
	 * Index into lines of the marked line. The value -1 marks none.
	 */
	private int highlightIndex = -1;			//高亮位置
	
	/**
	 * For a height of 300, the unit is 20, the line thickness is 20, thinWidth is 8 and lineGap is
	 * 14.
	 */
	private float unit = 0;					//一个单位的尺寸
	private int width;
	
	private int thinWidth = 0;				//细线粗细
	private float lineGap;					//虚线空格
	private Paint solidPaint = new Paint();		//实线Paint
	private Paint strokePaint;				//细线画笔
	
	
	public DivineImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		solidPaint.setStyle(Paint.Style.FILL);
		solidPaint.setColor(Color.WHITE);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(lines == null) return;
		// Before the view has a size, updateSize changes nothing and unit stays 0.
		updateSize();
		
		
		int count = lines.length;
		// Each line leaves a 3 unit margin on both sides.
		float offset =  3 * unit;
		
		float y = 0;
		int lineType;
		// y grows by 2 units before each line, so with a unit of 20 the six lines sit at y = 40,
		// 80 and so on up to 240. A value other than 0 or 1 draws nothing but still takes up a
		// slot.
		for (int i = 0; i < count; i++) {
			lineType = lines[i];
			
			//每根爻间隔2个单位
			y += unit * 2;
			
			switch (lineType) {
			case 0:			//阴爻
				//画两根实线
				float solidWidth = (width - offset * 2 - lineGap) / 2;
				
				//左一根
				canvas.drawLine(offset, y, offset + solidWidth, y, solidPaint);
				
				//右一根
				float tx = offset + solidWidth + lineGap;
				canvas.drawLine(tx, y, tx + solidWidth, y, solidPaint);
				
				//叉号
				if(i == highlightIndex) {
					// The cross is drawn just past the right margin, one half unit out and
					// slightly below the line.
					canvas.drawText("×", width - offset + unit / 2, unit * 0.9f + y,
							strokePaint);
				}
				break;
			case 1:			//阳爻
				//画一根实线
				canvas.drawLine(offset, y, width - offset, y, solidPaint);
				
				//空心圈圈
				if(i == highlightIndex) {
					// The ring has a radius of 0.6 units and sits past the right margin, lineGap
					// plus thinWidth beyond the line's end.
					canvas.drawCircle(width - offset + lineGap + thinWidth, y
					, (float)(unit * 0.6)
					, strokePaint);
				}
				break;
			}
		}
	}
	
	/**
	 * 取大小: 默认15个单位
	 */
	private void updateSize() {
		// A positive thinWidth marks the sizes as already set, so later size changes are not
		// picked up.
		if(thinWidth > 0) return;		//大小已经取过了
		if(getWidth() <= 0 || getHeight() <= 0) return;		//无法取得尺寸
		
		//单位大小
		int height = getHeight();
		width = getWidth();
		// This is integer division of the height, so a height of 310 also gives a unit of 20.
		unit = height / 15;
		
		thinWidth = (int)(unit * 0.4);
		lineGap = (float)(unit * 0.7);			//间隔
		
		// The solid lines are one unit thick. For example, at a width of 200 and a unit of 20,
		// each segment of a broken line is (200 - 120 - 14) / 2 = 33 px long.
		solidPaint.setStrokeWidth(unit);		//宽度
		
		//指示线
		strokePaint.setStrokeWidth(thinWidth);	//宽度
		strokePaint.setTextSize(CommonUtils.dpToPx(getContext(), 10));
	}
	
	/**
	 * Replaces the array reference without copying it, so later changes to the caller's array show
	 * on the next redraw.
	 */
	public void setLinesAndHighlight(int[] lines, int highlightIndex) {
		this.lines = lines;
		this.highlightIndex = highlightIndex;
		
		invalidate();
	}
	
	/**
	 * 设置线
	 * 
	 * @param lines 阴 0， 阳 1
	 */
	public void setLines(int[] lines) {
		setLinesAndHighlight(lines, -1);
	}
	
	/**
	 * 统一设置卦像组件的颜色
	 */
	public void setColor (int color) {
		// Both paints change together, so the lines and their marks always share one color.
		solidPaint.setColor(color);
		strokePaint.setColor(color);
		
		invalidate();
	}
}
