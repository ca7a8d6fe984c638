/*
 * Abstract share menu entry with a label and two resource ids; getCurrentRes picks selectedRes or
 * normalRes from the selected flag, and subclasses supply onClick.
 */
package com.nd.yuanweather.snsshare;

import android.view.View;

import java.io.Serializable;

public abstract class ShareMenuItem implements Serializable {

    private boolean selected;

    public int normalRes;

    public int selectedRes;

    public String label;

    public abstract void onClick(View v);

    public int getCurrentRes() {
        return selected ? selectedRes : normalRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
