/*
 * A TextView that does its own end ellipsizing over several lines. Setters and size, padding or
 * text changes clear needsEllipsis, and the next onDraw then checks the layout, cuts the text
 * after the last allowed line and appends an ellipsis. While a cut is shown, getText returns the
 * stored full text.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEllipseEndFixed extends TextView {
	private int maxLines;
	/**
	 * False means the next onDraw must check the layout again; onDraw sets it true after one pass,
	 * so each change costs only one check.
	 */
	private boolean needsEllipsis;
	private int ellipsisWidth;
	private boolean singleLine;
	
	private CharSequence ellipsizedText;
	
	public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
		needsEllipsis = false;
	}

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		needsEllipsis = false;
	}
	
	@Override
	public void setSingleLine(boolean singleLine) {
	    this.singleLine = singleLine;
		super.setSingleLine(singleLine);
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		// A limit of one line or fewer turns off the custom cut until the next reset.
		if(maxLines <= 1){
			needsEllipsis = true;
		}else{
			needsEllipsis = false;
		}
		
		super.setMaxLines(maxLines);
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		needsEllipsis = false;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		needsEllipsis = false;
		ellipsizedText = null;
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		needsEllipsis = false;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		needsEllipsis = false;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// END is handled by onDraw rather than super, and single-line mode is turned off so the
		// text can wrap. Any other mode is passed to super and turns off the custom cut.
		if(TextUtils.TruncateAt.END.equals(where)){
			needsEllipsis = false;
	        if (singleLine) 
	            setSingleLine(false);
		}else{
			super.setEllipsize(where);
			needsEllipsis = true;
		}
	}
	
	@Override
	public CharSequence getText()
	{
		if (ellipsizedText != null)
			return ellipsizedText;
		else
			return super.getText();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!needsEllipsis){
			needsEllipsis = true;

			Layout layout = super.getLayout();
			// A maxLines of 0 (never set) is treated as one line.
			int maxLinesOnShortage = maxLines > 0 ? maxLines : 1;

			if (layout.getLineCount() > maxLinesOnShortage) {
				if(ellipsisWidth == 0){
					ellipsisWidth = (int) getPaint().measureText("…");
				}
				
				CharSequence fullText = super.getText();
				int lineWidth = layout.getWidth();
				int lineRemainder = (int) layout.getLineWidth(maxLinesOnShortage - 1);
				int lineEndIndex = layout.getLineEnd(maxLinesOnShortage - 1);

				// drop enough characters from the last visible line to make room for the ellipsis
				if (ellipsisWidth + lineRemainder > lineWidth) {
					// For example, with lineWidth 300, lineRemainder 295, ellipsisWidth 12 and
					// text size 14, diff is 7, so charsToRemove is 0. The remainder of 7 is not
					// zero, so one character is dropped.
					int diff = ellipsisWidth + lineRemainder - lineWidth;
					int charsToRemove = (int) (diff / super.getTextSize());
					lineEndIndex -= diff % super.getTextSize() != 0 ? charsToRemove + 1 : charsToRemove;
				}

				// This setText runs onTextChanged, which clears ellipsizedText, so the full text
				// is stored only after it.
				super.setText(fullText.subSequence(0, lineEndIndex) + "…");
				ellipsizedText = fullText;
			}
		}
		
		super.onDraw(canvas);
	}
}
