/*
 * Holds a smiley cell's image view, cached in the view's tag, and its owning adapter.
 */
package com.nd.android.u.chat.ui.smiley;

import android.widget.ImageView;

class SmileyViewHolder {
    ImageView image;    
    final SmileyAdapter adapter;
    
    SmileyViewHolder(final SmileyAdapter adapter) {
        this.adapter = adapter;
    }
}
