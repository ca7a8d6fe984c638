/*
 * After a paste flagged by the ClipboardFilter, rewrites the edit text's whole content as a smiley
 * spannable, then keeps the caret inside the text.
 */
package com.common.smiley;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;

class SmileyTextWatcher implements TextWatcher
{
    final SmileyView smileyView;

    SmileyTextWatcher(final SmileyView sv)
    {
        smileyView = sv;
    }

    public void afterTextChanged(final Editable editable)
    {
        if ((smileyView.inputFilter.isPasting()) && !smileyView.inputFilter.isSkipNext())
        {
            String x = editable.toString();
            SpannableString spannable = Smileyhelper.getInstance().toSpannable(x, smileyView.smileyType);
            // The flags change before setText because setText runs this watcher again, and with
            // pasting cleared the nested call skips the conversion.
            smileyView.inputFilter.setPasting(false);
            smileyView.inputFilter.setSkipNext(true);
            smileyView.editText.setText(spannable);
        }
        // The caret goes to the filter's expected length, capped by the real length: expected 12
        // with 9 characters gives 9.
        int k = Math.min(smileyView.inputFilter.getExpectedLength(), smileyView.editText.getText().length());
        smileyView.editText.setSelection(k);
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {

    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {

    }
}
