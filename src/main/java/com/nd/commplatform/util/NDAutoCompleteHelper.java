/*
 * Turns email-domain suggestions on or off for an AutoCompleteTextView. attach installs an
 * EmailAutoCompleteWatcher, stores it in the view's tag and primes it with the current text.
 * detach finds that watcher through the tag, removes it and clears the adapter and drop-down. Any
 * other EditText is ignored.
 */
package com.nd.commplatform.util;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.nd.commplatform.controlcenter.UtilControlView;

public class NDAutoCompleteHelper {
	
	public static void attach(EditText editText) {
		if (editText == null || !(editText instanceof AutoCompleteTextView)) {
			return;
		}
		// When not in portrait, attach behaves as detach.
		if (UtilControlView.isPortrait() == false) {
			detach(editText);
			return;
		}

		AutoCompleteTextView acTextView = (AutoCompleteTextView)editText;
		acTextView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		final EmailAutoCompleteWatcher watcher = new EmailAutoCompleteWatcher(acTextView);
        acTextView.addTextChangedListener(watcher);
        // The tag is the only link detach has to the watcher, so the tag must stay untouched while
        // attached.
        acTextView.setTag(watcher);        
        watcher.updateSuggestions(acTextView.getText().toString());
	}
	
	public static void detach(EditText editText) {
		if (editText == null || !(editText instanceof AutoCompleteTextView)) {
			return;
		}
		
		AutoCompleteTextView acTextView = (AutoCompleteTextView)editText;
		EmailAutoCompleteWatcher watcher = 
			(EmailAutoCompleteWatcher)acTextView.getTag();
		if (null != watcher) {
			acTextView.removeTextChangedListener(watcher);			
		}
		acTextView.dismissDropDown();
		acTextView.setAdapter(null);
		acTextView.dismissDropDown();		
	}
	
	/**
	 * Only the array reference is final; its elements can still be reassigned.
	 */
	final static String[] EMAIL_SUFFIXES = new String[] {
		"@sina.cn", 
		"@sina.com", 
		"@vip.sina.com", 
		"@163.com", 
		"@qq.com", 
		"@126.com", 
		"@hotmail.com", 
		"@gmail.com", 
		"@sohu.com", 
		"@139.com",		
	};
}
