/*
 * Drives email suggestions for an AutoCompleteTextView. onTextChanged inspects each edit and,
 * while no '@' has been typed, calls updateSuggestions. That method joins the typed text with
 * every entry of NDAutoCompleteHelper.EMAIL_SUFFIXES and installs the results as a fresh adapter.
 * Clearing the field removes the adapter and closes the dropdown, and the orientation reported by
 * UtilControlView only changes how a typed '@' is handled.
 */
package com.nd.commplatform.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;

class EmailAutoCompleteWatcher implements TextWatcher{
    
    private AutoCompleteTextView textView;
    private String[] candidates = null;
    
    public EmailAutoCompleteWatcher(AutoCompleteTextView view) {
        textView = view;
        // Sized once to the suffix list, and each update overwrites this same array in place.
        candidates = new String[NDAutoCompleteHelper.EMAIL_SUFFIXES.length];
    }
    
    public void updateSuggestions(String emailContent) {
        if (emailContent == null || emailContent.length() == 0) {
            return;
        }
        
        // Only the part before the first '@' is kept, and only when '@' is not the first
        // character: "bob@x" becomes "bob", while "@x" stays whole.
        int index = emailContent.indexOf('@');
        if (index > 0) {
            emailContent = emailContent.substring(0, index);
        }
        for (int i = 0; i < candidates.length; ++i) {
            candidates[i] = emailContent + NDAutoCompleteHelper.EMAIL_SUFFIXES[i];
        }
        textView.setAdapter(new ArrayAdapter<String>(textView.getContext(), R.layout.nd_account_email_item, candidates));
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int pos = text.indexOf('@');
        if (text.length() == 0) {
            textView.setAdapter(null);
            textView.dismissDropDown();
            return ;
        }
        
        // In landscape an '@' typed as the last character closes the dropdown, and any other '@'
        // leaves the current suggestions as they are, as in portrait.
        if (UtilControlView.isPortrait()) {
            if (pos >= 0) {
                return;
            }
        } else {
            if (pos == text.length() - 1) {
                textView.dismissDropDown();
                textView.dismissDropDown();
                textView.dismissDropDown();
                return ;
            }
            if (pos >= 0) {
                return ;
            }
        }
        updateSuggestions(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
