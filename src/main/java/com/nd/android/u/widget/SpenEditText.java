/*
 * EditText that treats an emoticon's text as a unit for selection. An emoticon is an ImageSpan
 * whose source equals the text it covers. getSelectionStart caches its result in spanStart, and
 * getSelectionEnd relies on that cache, so it should be called after getSelectionStart.
 */
package com.nd.android.u.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.EditText;

public class SpenEditText extends EditText{
    private int spanStart = 0;
    
    public SpenEditText(Context context, AttributeSet attrs){
        super(context,attrs);
    };
    
    @Override
    @ViewDebug.ExportedProperty(category = "text")
	public int getSelectionStart() {
        CharSequence str = getText();
        if(str instanceof Spanned) {
        	spanStart =  ((Spanned)str).getSpanStart(Selection.SELECTION_START);
            // Only a cursor one character before the end is adjusted. For "hi[smile]" (length 9)
            // with source "[smile]" and a raw start of 8, lastIndexOf finds 2 and 2+7 equals 9, so
            // the start becomes 2.
            if(spanStart + 1 == str.length()){
                Editable e = getEditableText();
                ImageSpan[] imageSpan = e.getSpans(spanStart, str.length(), ImageSpan.class);
                if(imageSpan != null && imageSpan.length > 0){
                	String target = imageSpan[imageSpan.length-1].getSource();
                	
                	String original = str.toString();
        			int index = TextUtils.isEmpty(target) ? -1 : original.lastIndexOf(target);
        			// 光标位于末尾表情中时, 移到表情起始位置
        			if (index != -1 && index + target.length() == str.length()) {
        				spanStart = index;
        			} 
                }
            }
        	return spanStart;
        }
		// Non-Spanned text reports -1 and leaves spanStart unchanged.
		return -1;
    }
    
    @Override
	@ViewDebug.ExportedProperty(category = "text")
	public int getSelectionEnd() {
		int end = -1;
		CharSequence str = getText();
		if ((str instanceof Spanned)) {
			end = ((Spanned)str).getSpanEnd(Selection.SELECTION_END);
			
			Editable e = getEditableText();
            ImageSpan[] imageSpan = e.getSpans(spanStart, str.length(), ImageSpan.class);
            // The adjustment applies only when the raw end is exactly one past the cached start
            // and image spans lie from there to the end.
            if(imageSpan == null || imageSpan.length <= 0 || spanStart != end - 1){
            	return end;
            }
            
            for (ImageSpan span : imageSpan) {
            	String ss = span.getSource();
            	// The first span whose source would run past the text end stops the search; spans
            	// with empty sources are skipped.
            	if (!TextUtils.isEmpty(ss) && spanStart + ss.length() > str.length()) {
            		break;
            	}
            	if (TextUtils.isEmpty(ss)) {
            		continue;
            	}
            	
            	CharSequence sss = str.subSequence(spanStart, spanStart + ss.length());
            	// When the text at spanStart matches the span's source, the end is moved to cover
            	// the whole emoticon.
            	if (ss.equals(sss.toString())) {
                	return spanStart + ss.length();
            	}
            }
		}
		return end;
	}
}
